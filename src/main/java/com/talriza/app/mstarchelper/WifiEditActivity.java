/*
 * Collects a WiFi name and password from two fields and sends them to the server, closing the
 * screen when the reply is ok. The button handler checks and stores the text, then posts message 0
 * to hd, which shows progress and enqueues the request. The callback stores the server's info text
 * and posts message 1 to toast it.
 */
package com.talriza.app.mstarchelper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.talriza.app.mstarchelper.base.MTextUtils;
import com.talriza.app.mstarchelper.base.RootActivity;
import com.talriza.app.mstarchelper.utils.API;
import com.talriza.app.mstarchelper.utils.BeanUtils;
import com.talriza.app.mstarchelper.utils.CallBack;
import com.talriza.app.mstarchelper.utils.NetBean;
import com.talriza.app.mstarchelper.utils.OkHttp;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * 手动输入腕表WiFi名称和密码
 */
public class WifiEditActivity extends RootActivity implements View.OnClickListener {
    private TopTitle topTitle;
    private EditText et_wifi_name, et_wifi_pwd;
    private Button btn_sure;
    /**
     * Values captured when btn_sure is pressed and read by message 0; later edits to the fields do
     * not change what is sent.
     */
    String mingcheng = "";
    String mima = "";
    String info = "";

    Handler hd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showHd("数据加载中...");
                    // The form pairs the captured mingcheng and mima with token and jiekounum; the
                    // reply goes to callback().
                    OkHttp.enqueue(API.set.mt_set_wifi, new FormBody.Builder()
                            .add("token", app.getShareToken())
                            .add("jiekounum", "1")
                            .add(API.set.pr_mingcheng, mingcheng)
                            .add(API.set.pr_pwd, mima)
                            .build(), callback());
                    break;
                case 1:
                    MTextUtils.showInfo(WifiEditActivity.this, info);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_edit);
        topTitle = (TopTitle) findViewById(R.id.top_title);
        topTitle.setTitleContent("网络设置");
        topTitle.setTitleReturn(true, this, false);
        et_wifi_name = (EditText) findViewById(R.id.et_wifi_name);
        et_wifi_pwd = (EditText) findViewById(R.id.et_wifi_pwd);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_sure) {
            mingcheng = et_wifi_name.getText().toString();
            mima = et_wifi_pwd.getText().toString();
            // Only the name is checked; an empty password is allowed and sent as an empty string.
            if (MTextUtils.isEmpty(mingcheng)) {
                MTextUtils.showInfo(this, "请输入WiFi名称");
                return;
            }
            Message msg = new Message();
            msg.what = 0;
            hd.sendMessage(msg);
        }
    }

    /**
     * Both outcomes hide the progress shown by message 0; on failure nothing else happens here
     * beyond the base onFailure.
     */
    private CallBack callback() {
        return new CallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                hideHd();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read first and progress hidden next; a non-success HTTP status stops
                // here with no toast.
                String ress = response.body().string();
                hideHd();
                if (response.isSuccessful()) {
                    NetBean<String, String> responseT = new BeanUtils<String, String>(WifiEditActivity.this, ress,
                            new TypeToken<NetBean<String, String>>() {
                            }.getType()).getNetBean();
                    // info is set before message 1 is posted, so the handler toasts this reply's
                    // text; the toast is posted either way, and the activity finishes only on an
                    // ok result.
                    info = responseT.getInfo();
                    Message msg = new Message();
                    msg.what = 1;
                    hd.sendMessage(msg);
                    if (responseT.isOk()) {
                        finish();
                    }
                }
            }
        };
    }
}
