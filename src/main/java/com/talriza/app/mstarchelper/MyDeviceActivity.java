/*
 * Shows the bound device's type, model and software version, and lets the user unbind it. onCreate
 * queues an INFO_DEVICE message, and the handler then posts the token to the device-info endpoint.
 * That callback either queues message 3 to fill the three rows, or queues message 1 with the
 * reply's info text. The unbind button queues JIECHU_DEVICE; its callback always queues message 1
 * and, on an OK reply, clears the cached device and opens the login screen. Network callbacks only
 * write the shared fields info and g6usershebei and send messages, leaving view changes to the
 * handler.
 */
package com.talriza.app.mstarchelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.gson.reflect.TypeToken;
import com.talriza.app.mstarchelper.base.MTextUtils;
import com.talriza.app.mstarchelper.base.RootActivity;
import com.talriza.app.mstarchelper.bean.G6usershebei;
import com.talriza.app.mstarchelper.ui.GeneralText;
import com.talriza.app.mstarchelper.utils.BeanUtils;
import com.talriza.app.mstarchelper.utils.CallBack;
import com.talriza.app.mstarchelper.utils.NetBean;
import com.talriza.app.mstarchelper.utils.OkHttp;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

public class MyDeviceActivity extends RootActivity implements View.OnClickListener{
    /**
     * Message code for the unbind request, also passed as requestCode so the callback knows which
     * reply shape to parse.
     */
    private final static int JIECHU_DEVICE=0;
    private final static int INFO_DEVICE=2;
    private TopTitle topTitle;
    private GeneralText categoryG,numberGt,softInfoGt;
    private Button unBindBtn;
    G6usershebei g6usershebei;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_device);
        // sendMessage only queues the message, so it is handled after onCreate returns, by which
        // point initView has looked up the rows that message 3 fills.
        Message msg=new Message();
        msg.what=INFO_DEVICE;
        hd.sendMessage(msg);
        initView();
    }
    private void initView(){
        topTitle= (TopTitle) findViewById(R.id.top_title);
        categoryG= (GeneralText) findViewById(R.id.activity_my_device_category_gt);
        numberGt= (GeneralText) findViewById(R.id.activity_my_device_number_gt);
        softInfoGt= (GeneralText) findViewById(R.id.activity_my_device_soft_gt);
        unBindBtn= (Button) findViewById(R.id.activity_my_device_unBind_btn);

        topTitle.setTitleContent("我的设备");
        topTitle.setTitleReturn(true,this,false);
        categoryG.leftText("产品种类");
        numberGt.leftText("型号");
        softInfoGt.leftText("软件信息");
        unBindBtn.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_my_device_unBind_btn:{
                Message msg = new Message();
                msg.what = JIECHU_DEVICE;
                hd.sendMessage(msg);
            }
        }

    }

    /**
     * Written by the callback just before it sends message 1, which displays it.
     */
    String info = "";
    /**
     * Created during construction, this handler runs on that thread's looper, so UI updates asked
     * for by the network callbacks happen here. Codes: 0 unbind, 1 show info, 2 load device info,
     * 3 fill rows.
     */
    Handler hd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case JIECHU_DEVICE:
                    showHd("数据加载中...");
                    OkHttp.enqueue("https://platform.example:8081/shebei/jiebang",new FormBody.Builder()
                                    .add("token", app.getShareToken())
                                    .add("jiekounum", "1")
                                    .build(),
                            callback(JIECHU_DEVICE)
                    );
                    break;
                case 1:
                    MTextUtils.showInfo(MyDeviceActivity.this, info);
                    break;
                case INFO_DEVICE:
                    showHd("数据加载中...");
                    OkHttp.enqueue("https://platform.example:8081/shebei/shebeiinfo",new FormBody.Builder()
                                    .add("token", app.getShareToken())
                                    .add("jiekounum", "1")
                                    .build(),
                            callback(INFO_DEVICE)
                    );
                    break;
                case 3:{
                    // Reached only after the info callback stored g6usershebei from an OK reply.
                    categoryG.rightText(g6usershebei.getShebeileixing(),true,false,false);
                    numberGt.rightText(g6usershebei.getShebeixinghao(),true,false,false);
                    softInfoGt.rightText(g6usershebei.getXitongbanben(),true,false,false);
                }break;
            }
        }
    };
    /**
     * Builds one callback per request; requestCode picks the NetBean type the body is parsed into.
     */
    public CallBack callback(final int requestCode){
        return new CallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                hideHd();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read before the success check; when the HTTP status is not
                // successful, the indicator is hidden and nothing else is shown.
                String ress = response.body().string();
                hideHd();
                if (response.isSuccessful()) {
                    Log.i(">>", ress);
                    if (requestCode == JIECHU_DEVICE) {

                        NetBean<String, String> responseT = new BeanUtils<String, String>(MyDeviceActivity.this, ress, new TypeToken<NetBean<String, String>>(){

                        }.getType()).getNetBean();
                        info = responseT.getInfo();
                        Message msg = new Message();
                        msg.what = 1;
                        hd.sendMessage(msg);
                        // Both the app-level device and the current user's device are set to null
                        // before the login screen starts, so no cached binding remains after a
                        // successful unbind.
                        if (responseT.isOk()){
                             /*
                              清空缓存
                             */
                            app.setShebei(null);
                            app.getUser_2().setShebei(null);
                            startActivity(new Intent(MyDeviceActivity.this,LoginActivity.class));
                        }
                    } else if (INFO_DEVICE==requestCode) {
                        NetBean<G6usershebei,G6usershebei> responseT = new BeanUtils<G6usershebei,G6usershebei>(MyDeviceActivity.this, ress, new TypeToken<NetBean<G6usershebei,G6usershebei>>(){}.getType()).getNetBean();
                        if (responseT.isOk()){
                            g6usershebei=responseT.getData();
                            Message msg = new Message();
                            msg.what = 3;
                            hd.sendMessage(msg);
                        }else {
                            info = responseT.getInfo();
                            Message msg = new Message();
                            msg.what = 1;
                            hd.sendMessage(msg);
                        }
                    }
                }
            }
        };

    }
}
