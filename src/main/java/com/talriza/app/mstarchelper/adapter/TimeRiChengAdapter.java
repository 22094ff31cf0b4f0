/*
 * Feeds an ExpandableListView with schedule entries grouped by date: each RichengList is one group
 * whose header shows its riqi, and its getRichengdatas() list supplies the child rows. Child rows
 * show an entry's time as HH:mm, its neirong text, and two small views whose backgrounds follow
 * the entry's zhendong and liangping values. Both view methods index straight into richeng, so
 * getGroup, getChild and the id methods are not used to reach data here. Observers are not stored,
 * so the adapter never tells the list that its data changed.
 */
package com.talriza.app.mstarchelper.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriza.app.mstarchelper.R;
import com.talriza.app.mstarchelper.base.BasePanel;
import com.talriza.app.mstarchelper.bean.G6richeng;
import com.talriza.app.mstarchelper.bean.RichengList;
import com.talriza.app.mstarchelper.ui.MDateUtils;

import java.util.ArrayList;

public class TimeRiChengAdapter implements ExpandableListAdapter {
    ArrayList<RichengList> richeng=new ArrayList<>();
    ArrayList<G6richeng> richengchild=new ArrayList<>();
    Context context;

    /**
     * The caller's list is kept by reference; edits to it appear only when the list redraws on its
     * own.
     */
    public TimeRiChengAdapter(Context context, ArrayList<RichengList> richeng) {
        this.context=context;
        this.richeng=richeng;
    }

    /**
     * Left empty, so no observer is kept and no change notice is ever sent.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public int getGroupCount() {
        return richeng.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        RichengList group = richeng.get(groupPosition);
        // Child count comes from the same per-group list getChildView indexes, so the two stay in
        // step.
        return group.getRichengdatas().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null for every position; callers that need the data must read richeng
        // themselves.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child reports id 0, consistent with hasStableIds returning false.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        RichengList richengList = richeng.get(groupPosition);
        groupPanel p;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_ex_group, null);
             p = new groupPanel(convertView);
            convertView.setTag(p);
        } else {
            p = (groupPanel) convertView.getTag();
        }
        // Headers show the group's riqi string as given, without formatting.
        p.setTvtimeText(richengList.getRiqi());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        RichengList richengList = richeng.get(groupPosition);
        G6richeng rc =richengList.getRichengdatas().get(childPosition);
        childPanel p;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_riqi, null);
             p = new childPanel(convertView);
            convertView.setTag(p);
        } else {
            p = (childPanel) convertView.getTag();
        }

        // All four setters run on every bind because recycled child views still hold the previous
        // row's values.
        p.setliangping(rc.getLiangping());
        p.setzhendong(rc.getZhendong());
        p.setchongfu(rc.getNeirong());
        p.settime(rc.getShijian());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected.
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Always reports not empty, even when richeng has no groups.
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        // Combined ids are 0 as well, so expanded state cannot be matched to rows by id.
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }

    public class childPanel extends BasePanel {
        TextView tvtime, tvname;
        TextView cb01, cb02;
        RelativeLayout rltag2;

        public childPanel(View v) {
            super(v);
            tvtime = (TextView) v.findViewById(R.id.tvtime);
            tvname = (TextView) v.findViewById(R.id.tvname);
            cb01 = (TextView) v.findViewById(R.id.cb01);
            cb02 = (TextView) v.findViewById(R.id.cb02);
            rltag2 = (RelativeLayout) v.findViewById(R.id.rltag2);
        }


        public void settime(String time) {
            // Passes the raw shijian string and the "HH:mm" pattern to MDateUtils, so only hour
            // and minute are shown.
            tvtime.setText(MDateUtils.getTime(time, "HH:mm"));
        }

        public void setchongfu(String data) {
              tvname.setText(data);
        }

        /**
         * "0" paints a flat #E0E0E0 background, "1" sets the cb_chen_normal drawable, and any
         * other value leaves the current background, which on a recycled view is the one set for
         * its previous row.
         */
        public void setzhendong(String value) {
            if(!"0".equals(value)){
                if("1".equals(value)){
                    cb01.setBackgroundResource(R.drawable.cb_chen_normal);
                }
            }else{
                cb01.setBackgroundColor(Color.parseColor("#E0E0E0"));
            }

        }
        /**
         * Same rule as setzhendong, applied to cb02 with the cb_liang_normal drawable.
         */
        public void setliangping(String value) {
            if(!"0".equals(value)){
                if("1".equals(value)){
                    cb02.setBackgroundResource(R.drawable.cb_liang_normal);
                }
            }else{
                cb02.setBackgroundColor(Color.parseColor("#E0E0E0"));
            }

        }

        public RelativeLayout getRltag2() {
            return rltag2;
        }
    }

    public class groupPanel extends BasePanel {
        ImageView ivPng;
        TextView tvtime;
        RelativeLayout rlxian;
        public RelativeLayout rlgroup;

        public groupPanel(View v) {
            super(v);
            ivPng = (ImageView) v.findViewById(R.id.ivPng);
            // The icon and the rlxian line are hidden once when the header is built, so every
            // header drawn by this adapter lacks them.
            ivPng.setVisibility(View.GONE);
            tvtime = (TextView) v.findViewById(R.id.tvtime);
            rlxian = (RelativeLayout) v.findViewById(R.id.rlxian);
            rlxian.setVisibility(View.GONE);
            rlgroup = (RelativeLayout) v.findViewById(R.id.rlgroup);
        }

        public void setTvtimeText(String value) {
            // Each header's date is drawn in #FF3F00.
            tvtime.setTextColor(Color.parseColor("#FF3F00"));
            tvtime.setText(value);
        }
    }
}
