/*
 * Adapter over a fixed set of twelve sport labels, each with an unselected and a selected icon.
 * Tapping an icon flips that position's entry in flag and swaps the icon. The label, icon and flag
 * arrays are matched by position, so they must keep the same length and order.
 */
package com.talriza.app.mstarchelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriza.app.mstarchelper.R;
import com.talriza.app.mstarchelper.base.MTextUtils;

public class SelectSportsAdapter extends BaseAdapter {
    private Context context;
    public SelectSportsAdapter(Context context) {
        super();
        this.context=context;
    }

    /**
     * Index i of this array, unSelectedImages and selectedImages must describe the same sport.
     */
    private String[] textString=new String[]{"跑步","健步","骑行","登山","足球","篮球","羽毛球","乒乓球","滑冰","游泳","健身","其他"};
    private int[] unSelectedImages = new int[]{R.mipmap.running_unchecked, R.mipmap.walk_unchecked, R.mipmap.cycle_unchecked,R.mipmap.climb_mountain_unchecked,R.mipmap.soccer_unchecked,R.mipmap.basketball_unchecked,R.mipmap.bird_unchecked,R.mipmap.ping_pong_unchecked,R.mipmap.ice_skating_unchecked,R.mipmap.swimming_unchecked,R.mipmap.fitness_unchecked,R.mipmap.other_unchecked};
    private int[] selectedImages = new int[]{R.mipmap.running_checked, R.mipmap.walk_checked, R.mipmap.cycle_checked,R.mipmap.climb_mountain_checked,R.mipmap.soccer_checked,R.mipmap.basketball_checked,R.mipmap.bird_checked,R.mipmap.ping_pong_checked,R.mipmap.ice_skating_checked,R.mipmap.swimming_checked,R.mipmap.fitness_checked,R.mipmap.other_checked};
    /**
     * Selection per position, all false at start, sized from textString so it matches getCount.
     */
    private boolean[] flag=new boolean[textString.length];
    /**
     * Holds only the icon from the latest getView call; each row overwrites it.
     */
    public ImageView iv_sport;






    @Override
    public int getCount() {
        return textString.length;
    }

    @Override
    public Object getItem(int position) {
        return textString[position];
    }

    @Override
    public long getItemId(int position) {
        // The list is fixed, so the position itself serves as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // Recycled views are reused as they are, and the icon, listener and label are reset below,
        // so a reused view matches its new position.
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.inflate_select_sport,null);
        }
         iv_sport= (ImageView) convertView.findViewById(R.id.iv_sport);
        TextView tv_sport= (TextView) convertView.findViewById(R.id.tv_sport);
        // The icon comes from flag, so a row scrolled back into view shows its saved state.
        iv_sport.setBackgroundResource(flag[position] ? selectedImages[position] : unSelectedImages[position]);
        iv_sport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting shows the position as a notice, e.g. tapping the third icon shows "2",
                // then sets the selected icon. Deselecting swaps the icon back with no notice.
                if(!flag[position]){
                    MTextUtils.showInfo(context,position+"");
                    v.setBackgroundResource(selectedImages[position]);
                    flag[position]=true;
                }else {
                    v.setBackgroundResource(unSelectedImages[position]);
                    flag[position]=false;
                }
            }
        });
        tv_sport.setText(textString[position]);
        return convertView;
    }
}
