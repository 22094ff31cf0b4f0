/*
 * Shows a sports grid filled by SelectSportsAdapter beneath a title bar with a back control and a
 * right-hand text label.
 */
package com.talriza.app.mstarchelper;

import android.os.Bundle;
import android.widget.GridView;

import com.talriza.app.mstarchelper.adapter.SelectSportsAdapter;
import com.talriza.app.mstarchelper.base.RootActivity;

public class SelectSportActivity extends RootActivity {

    private GridView mGridView;
    private TopTitle topTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_sport);

        initTopTitle();

        mGridView = (GridView) findViewById(R.id.gridview);
        // The adapter receives this activity as its context.
        mGridView.setAdapter(new SelectSportsAdapter(this));
    }

    /**
     * Styles the right label gray at 14sp with right padding of 15, which setPadding takes in
     * pixels rather than dp.
     */
    private void initTopTitle(){
        topTitle = (TopTitle) findViewById(R.id.top_title);
        topTitle.setTitleContent("选择喜欢的运动");
        topTitle.setTitleReturn(true, this, false);
        topTitle.setTitleTvRight("跳过");
        topTitle.getTitleTvRight().setTextColor(getResources().getColor(R.color.gray));
        topTitle.getTitleTvRight().setTextSize(14f);
        topTitle.getTitleTvRight().setPadding(0,0,15,0);
    }
}
