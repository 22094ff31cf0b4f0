/*
 * Lists G6usermessage entries as a date, a text and a dot marker. An entry whose zhuangtai is "0"
 * gets red time text and a red dot, and any other gets white. getView sets every field on each
 * call, so recycled rows carry nothing over, and a panel holder in the view tag avoids repeated
 * lookups.
 */
package com.talriza.app.mstarchelper.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriza.app.mstarchelper.R;
import com.talriza.app.mstarchelper.base.BasePanel;
import com.talriza.app.mstarchelper.bean.G6usermessage;
import com.talriza.app.mstarchelper.ui.MDateUtils;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {
    Context context;
    /**
     * Replaced by the constructor argument, so entries the caller adds to its list show after
     * notifyDataSetChanged.
     */
    private ArrayList<G6usermessage> list = new ArrayList<G6usermessage>();
    public MessageAdapter(Context context, ArrayList<G6usermessage> list){
        this.context = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        panel p;
        G6usermessage msg = list.get(i);
        if (view == null){
            view = LayoutInflater.from(context).inflate(R.layout.list_msg,null);
            p = new panel(view);
            view.setTag(p);
        } else  {
            p = (panel) view.getTag();
        }
        p.setTime(msg.getRiqi());
        // The literal is compared first, so a null status falls to the white style instead of
        // throwing.
        if ("0".equals(msg.getZhuangtai())){
            p.setColor(true);
        }else {
            p.setColor(false);
        }

        p.setTvmsg(msg.getNeirong());
        return view;

    }

    class panel extends BasePanel{
        TextView tvtime;
        TextView tvmsg;
        ImageView imageView;

        public panel(View v){
            super(v);
            tvmsg = (TextView) v.findViewById(R.id.tvmsg);
            tvtime = (TextView) v.findViewById(R.id.tvtime);
            imageView = (ImageView) v.findViewById(R.id.imageview);
        }

        public void setTime(String text){
            // The date is formatted to the pattern yyyy-MM-dd through MDateUtils.getTime.
            tvtime.setText(MDateUtils.getTime(text,"yyyy-MM-dd"));
        }
        public void setTvmsg(String msg){
            tvmsg.setText(msg);
        }
        /**
         * Both the time colour and the dot background are set on each call, so a recycled row that
         * changes state is fully restyled.
         */
        public void setColor(Boolean is){
            if (is) {
                tvtime.setTextColor(Color.parseColor("#FF3F00"));
                imageView.setBackgroundResource(R.drawable.img_yuan_red);
            }else {
                tvtime.setTextColor(Color.parseColor("#ffffff"));
                imageView.setBackgroundResource(R.drawable.img_yuan_white);
            }
        }
    }

}
