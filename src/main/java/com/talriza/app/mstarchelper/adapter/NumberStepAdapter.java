/*
 * Lists G6syundong step records, each row showing a step count and a date. A Panel holder kept in
 * the view tag is reused for recycled rows. addData appends a batch to the end and refreshes.
 */
package com.talriza.app.mstarchelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talriza.app.mstarchelper.R;
import com.talriza.app.mstarchelper.base.BasePanel;
import com.talriza.app.mstarchelper.bean.G6syundong;

import java.util.ArrayList;

public class NumberStepAdapter extends BaseAdapter {
    Context context;
    private ArrayList<G6syundong> list = new ArrayList<G6syundong>();

    public NumberStepAdapter(Context context , ArrayList<G6syundong> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Panel p ;
        G6syundong data = list.get(position);
        if (view == null){
            view = LayoutInflater.from(context).inflate(R.layout.list_step_num,null);
            p = new Panel(view);
            view.setTag(p);
        }else {
            p = (Panel) view.getTag();
        }
        // Concatenating with "" turns the count into text, so a count of 8000 shows as "8000".
        p.setstep(data.getBushu()+"");
        // The date string is shown as given, without formatting.
        p.settime(data.getRiqi());
        return view;
    }

    class Panel extends BasePanel{
        TextView tvstep;
        TextView tvtime;
        public Panel(View v){
            super(v);
            tvstep = (TextView) v.findViewById(R.id.tvstep);
            tvtime = (TextView) v.findViewById(R.id.tvtime);
        }
        public void setstep(String num){
            tvstep.setText(num);
        }
        public void settime(String time){
            tvtime.setText(time);
        }
    }

    /**
     * 添加步数记录到集合，并更新数据
     */
    public void addData(ArrayList<G6syundong> lista) {
        if (list != null) {
            // Appends after the existing rows, unlike FankuiAdapter.addData, which prepends. A
            // null list is replaced by the batch.
            list.addAll(lista);
        } else {
            list = lista;
        }
        notifyDataSetChanged();
    }

}
