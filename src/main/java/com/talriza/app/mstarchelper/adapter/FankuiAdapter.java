/*
 * Shows G6yonghuyijian feedback entries, putting each entry's content in one of two text views
 * chosen by its leibie. Each inflated row keeps a panel holder in its tag, so view lookups run
 * once per inflated view. addData puts new entries ahead of the existing ones and refreshes.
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
import com.talriza.app.mstarchelper.bean.G6yonghuyijian;

import java.util.ArrayList;

public class FankuiAdapter extends BaseAdapter {
    Context context;
    /**
     * Replaced by the constructor argument; the adapter holds the caller's list itself rather than
     * a copy.
     */
    ArrayList<G6yonghuyijian> yijian = new ArrayList<G6yonghuyijian>();

    public FankuiAdapter(Context context , ArrayList<G6yonghuyijian> yijian){
        this.context = context;
        this.yijian = yijian;
    }

    @Override
    public int getCount() {
        return yijian.size();
    }

    @Override
    public Object getItem(int i) {
        return yijian.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        panel p;
        G6yonghuyijian item = yijian.get(i);
        if (view==null){
            view = LayoutInflater.from(context).inflate(R.layout.adapter_fankui,null);
            p=new panel(view);
            view.setTag(p);
        }else {
            p =(panel) view.getTag();
        }
        // Binding runs for new and recycled rows alike, so a reused view never shows a stale
        // entry.
        p.setcontent(item.getLeibie(),item.getNeirong());

        return view;
    }
    public class panel extends BasePanel{
        TextView tvcontent;
        TextView tvcontent1;
        public panel(View v){
            super(v);
            tvcontent = (TextView) v.findViewById(R.id.tvcontent);
            tvcontent1 = (TextView) v.findViewById(R.id.tvcontent1);
        }

        public void setcontent(String leibie,String content){
            // leibie "1" shows tvcontent1 and hides tvcontent; any other value, null included,
            // does the reverse. Both visibilities are set each time because holders are reused.
            if ("1".equals(leibie)){
                tvcontent.setVisibility(View.GONE);
                tvcontent1.setVisibility(View.VISIBLE);
                tvcontent1.setText(content);
            }else {
                tvcontent.setVisibility(View.VISIBLE);
                tvcontent1.setVisibility(View.GONE);
                tvcontent.setText(content);
            }
        }

    }

    /**
     * 将反馈信息添加到集合开头，并更新数据
     */
    public void addData(ArrayList<G6yonghuyijian> lista) {
        if (yijian != null) {
            // Inserting at index 0 puts the batch before the current items while keeping the
            // batch's own order. A null list is simply replaced by the batch.
            yijian.addAll(0, lista);
        } else {
            yijian = lista;
        }
        notifyDataSetChanged();
    }
}
