/*
 * Lets the user see and join the Wi-Fi networks a watch reports. On creation it posts a form
 * request with the shared token asking for the list, but the list itself arrives later as a
 * "JPUSH_WIFI" broadcast, which is parsed into wifiData and bound to the list view or replaced by
 * the closed-state text. Tapping a row opens a password dialog, and confirming stores the chosen
 * name and typed password in mingcheng and mima before posting the connect request. The progress
 * indicator each request shows is hidden on failure, on a non-successful or not-ok reply, on the
 * connect reply, or when the pushed list arrives.
 */
package com.talriza.app.mstarchelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.talriza.app.mstarchelper.adapter.WifiDataAdapter;
import com.talriza.app.mstarchelper.base.MTextUtils;
import com.talriza.app.mstarchelper.base.RootActivity;
import com.talriza.app.mstarchelper.bean.JPushData;
import com.talriza.app.mstarchelper.bean.WifiAlassListBean;
import com.talriza.app.mstarchelper.bean.WifijsonClassBean;
import com.talriza.app.mstarchelper.dialog.PasswordDialog;
import com.talriza.app.mstarchelper.utils.BeanUtils;
import com.talriza.app.mstarchelper.utils.CallBack;
import com.talriza.app.mstarchelper.utils.GsonUtils;
import com.talriza.app.mstarchelper.utils.NetBean;
import com.talriza.app.mstarchelper.utils.OkHttp;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

public class WifiActivity extends RootActivity {
    /**
     * Request codes handed to callback(...) so the one response handler can tell the list request
     * from the connect request.
     */
    private static final int GET_WIFI = 1000;
    private static final int SET_WIFI = 1001;
    WifiDataAdapter adapter;

    TextView tvclose;
    TopTitle topTitle;
    ListView list;
    RelativeLayout rllist;
    /**
     * Last parsed push payload. It stays null until a broadcast is parsed, and the item click
     * handler reads rows from it by position, so rows line up with the adapter built from the same
     * list.
     */
    WifijsonClassBean wifiData = null;

    /**
     * Not reset when a new dialog opens, so the first tap in a new dialog acts on whatever value
     * the last dialog left.
     */
    boolean eyeOpen = false;
    /**
     * Both are read by message 2 when it builds the connect form, so they must be set before that
     * message is handled.
     */
    String mima = "";
    String mingcheng = "";

    /**
     * The what code picks the request: 0 fetches the list and 2 sends the connect request. Callers
     * invoke handleMessage directly, so the request is enqueued at once on the caller's thread
     * rather than through the message queue.
     */
    Handler hd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A successful GET_WIFI reply does not hide this, so it stays up until the
                    // pushed list arrives or an error reply comes in.
                    showHd("数据接收中...");
                    OkHttp.enqueue("https://platform.example:8081/set/wifi",
                            new FormBody.Builder().add("token", app.getShareToken())
                                    .add("jiekounum", "1").build(), callback(GET_WIFI));
                    break;

                case 2:
                    showHd("数据加载中...");
                    OkHttp.enqueue("https://platform.example:8081/set/lianjiewifi",
                            new FormBody.Builder().add("token", app.getShareToken()).
                                    add("jiekounum", "1").add("mingcheng", mingcheng).add("pwd", mima).build(), callback(SET_WIFI));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi);
        topTitle = (TopTitle) findViewById(R.id.top_title);
        topTitle.setTitleContent("腕表网络设置");
        topTitle.setTitleReturn(true, this, false);
        Message msg = new Message();
        msg.what = 0;
        // The HTTP reply carries no list; the receiver registered next is what gets it.
        hd.handleMessage(msg);

        IntentFilter intentFilter = new IntentFilter("JPUSH_WIFI");
        registerReceiver(wifiReceiver, intentFilter);
        initView();


    }

    public void initView(){

        tvclose = (TextView) findViewById(R.id.tvclose);
        list = (ListView) findViewById(R.id.list);
        rllist = (RelativeLayout) findViewById(R.id.rllist);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final PasswordDialog dialog = new PasswordDialog(context);
                // The row's name is kept for the connect request, while the row's stored password
                // only pre-fills the dialog.
                mingcheng = wifiData.getWificlasslist().get(position).getMingcheng();
                final String mima1 = wifiData.getWificlasslist().get(position).getMima();
                dialog.settitle(mingcheng);
                dialog.setMima(mima1);
                dialog.setMing(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (eyeOpen) {
                            dialog.getEdpassword().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            eyeOpen = false;
                        } else {
                            dialog.getEdpassword().setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            eyeOpen = true;
                        }
                    }
                });
                dialog.serSure(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The password sent is whatever the field holds on confirm, which may
                        // differ from the pre-filled value.
                        mima = dialog.getEdpassword().getText().toString();
                        Message msg = new Message();
                        msg.what = 2;
                        hd.handleMessage(msg);
                        dialog.dissmiss();
                    }
                });
                dialog.show();

            }


        });

    }

    /**
     * Each handler is tagged with its request code. It reads the body once, parses it to a
     * NetBean, and hides progress on an HTTP or logical failure. For SET_WIFI it also hides
     * progress and logs the reply info.
     */
    private CallBack callback(final int requestCode) {
        return new CallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                hideHd();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String ress = response.body().string();

                NetBean<String, String> responseT = new BeanUtils<String, String>(WifiActivity.this, ress,
                        new TypeToken<NetBean<String, String>>() {
                        }.getType()).getNetBean();

                if (!response.isSuccessful() || !responseT.isOk()) {
                    hideHd(); // 出错时腕表不会推送列表
                }
                if (response.isSuccessful()) {
                    if (requestCode == SET_WIFI) {
                        hideHd();
                        if (SET_WIFI == requestCode) {
                            Log.i("tag", responseT.getInfo());
                        }

                    }

                }
            }

        };
    }

    /**
     * 监听后台推送的广播
     */
    public BroadcastReceiver wifiReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Extras hold JSON parsed to JPushData, whose type picks the branch.
            if (intent.getAction().equals("JPUSH_WIFI")) {
                Bundle bundle = intent.getExtras();
                String data = bundle.getString("cn.jpush.android.EXTRA");
                JPushData extraData = GsonUtils.parseJson(data, new TypeToken<JPushData>() {
                }.getType());

                String huiyuanid = extraData.getHuiyuanid();//会员id

                String type = extraData.getType();
                String info = bundle.getString("cn.jpush.android.MESSAGE");
                // Only "WIFI" pushes are handled, and progress is hidden before parsing.
                if ("WIFI".equals(type)) {//wifi
                    hideHd();
                    // An empty message shows a notice and leaves the current list as it is.
                    if (info.length()>0){
                        wifiData = GsonUtils.parseJson(info, new TypeToken<WifijsonClassBean>() {
                        }.getType());
                        // Status "1" shows the list with a fresh adapter, and "0" hides it and
                        // shows tvclose. Any other value changes nothing on screen.
                        if (wifiData.getZhuangtai().equals("1")){
                            rllist.setVisibility(View.VISIBLE);
                            list.setVisibility(View.VISIBLE);
                            tvclose.setVisibility(View.GONE);
                            adapter = new WifiDataAdapter(WifiActivity.this, wifiData.getWificlasslist());
                            list.setAdapter(adapter);
                        }else if (wifiData.getZhuangtai().equals("0")){
                            rllist.setVisibility(View.GONE);
                            tvclose.setVisibility(View.VISIBLE);
                            list.setVisibility(View.GONE);
                        }
                    }else {
                        MTextUtils.showInfo(WifiActivity.this,"暂无可用网络！");
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate.
        unregisterReceiver(wifiReceiver);
        super.onDestroy();
    }

}
