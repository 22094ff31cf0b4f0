/*
 * Shows the type and category of a device already stored on the application object, and binds that
 * device to the user when the confirm button is pressed. The button posts message 0, so hd calls
 * setCheckimei with the bind endpoint. Callback parses the reply and stores the returned device on
 * MApplication. It then opens MyInfoActivity when the user's nicheng is empty, or shows a toast
 * and opens LoginActivity otherwise. Server errors and HTTP failures are shown as text through
 * message 2.
 */
package com.talriza.app.mstarchelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.google.gson.reflect.TypeToken;
import com.talriza.app.mstarchelper.base.MApplication;
import com.talriza.app.mstarchelper.base.MTextUtils;
import com.talriza.app.mstarchelper.base.RootActivity;
import com.talriza.app.mstarchelper.bean.CheckImeiBena;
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

/**
 * 设备信息
 */
public class DeviceInfoActivity extends RootActivity {
    /**
     * Passed to Callback so the bind branch handles the reply.
     */
    private static final int BIND_SHEIBEI = 1000;   //绑定设备
    CheckImeiBena checkImeiBena = null;
    private TopTitle topTitle;
    GeneralText glxinghao, glleibie;
    Button btnsure;
    String info = "";
    String imei = "";
    /**
     * Message codes: 0 start the bind request, 2 show the text in info, 3 show the
     * rebind-and-login toast.
     */
    Handler hd = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    setCheckimei("https://platform.example:8081/shebei/bangding", BIND_SHEIBEI);
                    break;
                case 2:
                    MTextUtils.showInfo(DeviceInfoActivity.this, info);
                    break;
                case 3:
                    MTextUtils.showInfo(DeviceInfoActivity.this, "绑定成功重新登陆");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deviceinfo);
        // The stored CheckImeiBena must exist before this screen starts, because imei and both
        // labels are read from it right away.
        checkImeiBena = app.getCheckImeiBena();
        imei = checkImeiBena.getImei();
        topTitle = (TopTitle) findViewById(R.id.top_title);
        glxinghao = (GeneralText) findViewById(R.id.glxinghao);
        glleibie = (GeneralText) findViewById(R.id.glleibie);
        btnsure = (Button) findViewById(R.id.btnsure);
        topTitle.setTitleContent("设备信息");
        topTitle.setTitleReturn(true, this, false);
        btnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = new Message();
                msg.what = 0;
                hd.sendMessage(msg);
            }
        });
        glxinghao.leftText("型号");
        glleibie.leftText("设备类别");
        glleibie.rightText(checkImeiBena.getZhongleimc(), true, false, false);
        glxinghao.rightText(checkImeiBena.getLeixingmc(), true, false, false);
    }

    /**
     * 绑定设备
     *
     * @param url
     * @param requestType
     */
    public void setCheckimei(String url, int requestType) {
        // Sends the imei and the shared token; requestType is passed to Callback to choose how the
        // reply is handled.
        showHd("数据加载中...");
        OkHttp.enqueue(url, new FormBody.Builder().add("jiekounum", "1")
                .add("imei", imei)
                .add("token", MApplication.share().getShareToken())
                .build(), Callback(requestType));
    }

    public CallBack Callback(final int requestType) {
        return new CallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                // A failed request only closes the indicator; no message is shown to the user.
                hideHd();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once before hideHd, since an okhttp response body cannot be
                // read twice.
                String ress = response.body().string();
                hideHd();
                if (response.isSuccessful()) {
                    if (BIND_SHEIBEI == requestType) {
                        NetBean<G6usershebei, G6usershebei> responseT = new BeanUtils<G6usershebei, G6usershebei>(DeviceInfoActivity.this, ress, new TypeToken<NetBean<G6usershebei, G6usershebei>>() {
                        }.getType()).getNetBean();
                        if (responseT.isOk()) {
                            // The device is stored on the application object before either screen
                            // is opened.
                            MApplication.share().setShebei(responseT.getData());
                            // An empty nicheng sends the user to MyInfoActivity with isBind
                            // "noBind" and closes this screen. Otherwise LoginActivity is opened
                            // and this activity is not finished.
                            if (MTextUtils.isEmpty(app.getUser_2().getYonghu().getNicheng())) {
                                Intent intent = new Intent(DeviceInfoActivity.this, MyInfoActivity.class);
                                intent.putExtra("isBind", "noBind");
                                startActivity(intent);
                                finish();
                            } else {
                                Message msg = new Message();
                                msg.what = 3;
                                hd.sendMessage(msg);
                                Intent intent = new Intent(DeviceInfoActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            // A reply that parses but is not ok shows the server's own info text.
                            info = responseT.getInfo();
                            Message msg = new Message();
                            msg.what = 2;
                            hd.sendMessage(msg);
                        }
                    }
                } else {
                    // A non-success HTTP status uses the fixed failure text instead of the body.
                    info = "绑定失败";
                    Message msg = new Message();
                    msg.what = 2;
                    hd.sendMessage(msg);
                }
            }
        };
    }
}
