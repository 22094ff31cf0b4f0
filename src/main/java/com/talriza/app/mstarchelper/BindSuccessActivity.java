/*
 * Shows a device-information screen whose category and model rows are filled with fixed text
 * ("智能手表" and "G6C") rather than with data passed in, plus an unbind button. initView must run
 * before setListener, because setListener attaches this activity as the click listener to the
 * views that initView looks up. The title bar is given a return action through setTitleReturn.
 */
package com.talriza.app.mstarchelper;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.talriza.app.mstarchelper.ui.GeneralText;

public class BindSuccessActivity extends AppCompatActivity implements View.OnClickListener {

    private TopTitle topTitle;
    private GeneralText categoryG;//设备类别
    private GeneralText numberGt;//型号
    private Button unBindBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_success);
        initView();
        setListener();
    }

    private void setListener() {
        categoryG.setOnClickListener(this);
        numberGt.setOnClickListener(this);
        unBindBtn.setOnClickListener(this);
    }

    private void initView() {
        topTitle = (TopTitle) findViewById(R.id.top_title);
        categoryG = (GeneralText) findViewById(R.id.activity_bind_success_category_gt);
        numberGt = (GeneralText) findViewById(R.id.activity_bind_success_number_gt);
        unBindBtn = (Button) findViewById(R.id.activity_bind_success_btn);

        topTitle.setTitleContent("设备信息");
        topTitle.setTitleReturn(true,this,false);
        categoryG.leftText("设备类别");
        categoryG.rightText("智能手表",true,false,false);
        numberGt.leftText("型号");
        numberGt.rightText("G6C",true,false,false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
                break;
        }

    }

}
