/*
 * Shows the network name passed in the "name" extra. The confirm button closes the screen, and the
 * other button opens WifiEditActivity and closes this one. On each resume it checks a flag on app,
 * and if the flag is set it clears it and finishes, so a flow elsewhere can close this screen on
 * return.
 */
package com.talriza.app.mstarchelper;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talriza.app.mstarchelper.base.MTextUtils;
import com.talriza.app.mstarchelper.base.RootActivity;

public class WifiSetActivity extends RootActivity implements View.OnClickListener {

    private TopTitle topTitle;
    private TextView tvname;
    private String name =null;
    private Button btnagain;
    private Button btnsure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_set_activity);
        initview();
        initdata();


    }

    private void initview() {
        topTitle = (TopTitle) findViewById(R.id.top_title);
        topTitle.setTitleContent("网络设置");
        topTitle.setTitleReturn(true, this, false);
        tvname = (TextView) findViewById(R.id.tvname);
        btnagain = (Button) findViewById(R.id.btnagain);
        btnagain.setOnClickListener(this);
        btnsure = (Button) findViewById(R.id.btnsure);
        btnsure.setOnClickListener(this);
    }

    private void initdata() {
       // A missing extra only shows a notice and leaves the label as laid out.
       name =  getIntent().getStringExtra("name");
        if (name==null)
            MTextUtils.showInfo(this, "数据没有扫描成功，请重新扫描！");
        else
            tvname.setText(name);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(">>>>>>>>>>>>>>", "ssdawasdawdawd");
        if (app.isWifiset()){
            // The flag is cleared before finishing so it closes the screen only once.
            app.setWifiset(false);
            finish();
        };
    }

    @Override
    public void onClick(View v) {
        if (v == btnsure) {
            finish();
        } else if (v == btnagain) {
            Intent in = new Intent(this, WifiEditActivity.class);
            startActivity(in);
            // Finishing after the start keeps this screen off the back stack, so returning from
            // the edit screen skips it.
            finish();
        }
    }
}
