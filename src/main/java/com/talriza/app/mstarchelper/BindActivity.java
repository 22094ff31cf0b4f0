/*
 * Binds a device by its IMEI, which is either scanned as a QR code through CaptureActivity or
 * typed into edIMEI. Both paths store the value in imei and post code 0 to hd, which calls
 * setCheckimei to send the IMEI and token to the server. A successful reply stores the returned
 * CheckImeiBena in MApplication, opens DeviceInfoActivity and finishes this screen. A failed reply
 * stores the server message in info and posts code 2 to show it. The title's right-hand "跳过"
 * action opens MainActivity instead, and the first back press is swallowed.
 */
package com.talriza.app.mstarchelper;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.talriza.app.mstarchelper.base.MApplication;
import com.talriza.app.mstarchelper.base.MTextUtils;
import com.talriza.app.mstarchelper.base.RootActivity;
import com.talriza.app.mstarchelper.bean.CheckImeiBena;
import com.talriza.app.mstarchelper.ui.BindFailedDialog;
import com.talriza.app.mstarchelper.utils.BeanUtils;
import com.talriza.app.mstarchelper.utils.CallBack;
import com.talriza.app.mstarchelper.utils.NetBean;
import com.talriza.app.mstarchelper.utils.OkHttp;
import com.talriza.app.zxing.android.CaptureActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * 扫描绑定界面
 */
public class BindActivity extends RootActivity implements
        View.OnClickListener {
    /**
     * Matched in onActivityResult to recognize the scanner's result.
     */
    private static final int REQUEST_CODE_SCAN = 0;
    /**
     * Passed to Callback so the reply is parsed as an IMEI check.
     */
    private static final int CHECK_IMEI = 1;
    /**
     * Extra key under which the scanner returns the decoded text.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 1;
    private static final String MDBIND = "bind";
    private TopTitle topTitle;//头部布局
    private Button scanBtn;//扫描二维码
    private View view;
    private Button btnSure;//绑定按钮

    private BindFailedDialog failedDialog;//绑定失败对话框
    private EditText edIMEI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        // Replaces the field's "" default with the launching intent's extra, which is null when
        // the extra is absent.
        noImei = getIntent().getStringExtra("noImei");
        topTitle = (TopTitle) findViewById(R.id.top_title);
        scanBtn = (Button) findViewById(R.id.activity_band_scan_btn);
        scanBtn.setOnClickListener(this);
        btnSure = (Button) findViewById(R.id.btnSure);
        btnSure.setOnClickListener(this);
        topTitle.setTitleContent("绑定");
        topTitle.setTitleTvRight("跳过");
        topTitle.getTitleTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BindActivity.this,MainActivity.class);
                // MainActivity receives "bind" and "no" extras, each keyed and valued with the
                // same string.
                intent.putExtra(MDBIND,MDBIND);
                intent.putExtra("no","no");
                startActivity(intent);
            }
        });
        topTitle.setTitleReturn(false, this, false);


        edIMEI = (EditText) findViewById(R.id.edIMEI);
        final ScrollView svResult = (ScrollView) findViewById(R.id.svResult);
        // Posting defers the scroll until after layout, when the ScrollView has a measured height
        // to scroll to the bottom of.
        svResult.post(new Runnable() {
            @Override
            public void run() {
                svResult.fullScroll(ScrollView.FOCUS_DOWN);//滚动到底部
            }
        });
    }

    /**
     * 点击二维码事件
     */
    public void erWM(View view) {
        // Only the camera permission is checked, but three are requested together. If the camera
        // is already granted, the scanner opens at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA,Manifest.permission.VIBRATE},
                    MY_PERMISSIONS_REQUEST_CAMERA);
        } else {
            erwmActivity();
        }
    }

    private void erwmActivity() {
        Intent intent = new Intent(BindActivity.this, CaptureActivity.class);
        intent.putExtra("type", "bind");
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
            // Re-checks the camera permission rather than reading grantResults, so the scanner
            // opens whenever the camera is granted, whatever happened to the other two.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                erwmActivity();
            } else {
                Toast.makeText(BindActivity.this, "Permission Denied",
                        Toast.LENGTH_SHORT).show();
            }
            return;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        }
    }

    /**
     * Shared by the scan and manual-entry paths and read by setCheckimei when it builds the
     * request.
     */
    String imei = "";
    /**
     * Server message from a failed check; code 2 shows it.
     */
    String info = "";
    String noImei = "";

    /**
     * 成功调用二维码之后回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply from the scanner that carries data is handled; a cancelled scan
        // does nothing. An empty or missing decoded value opens BindFailedDialog instead of
        // starting a check.
        if (requestCode == REQUEST_CODE_SCAN) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    imei = data.getStringExtra(DECODED_CONTENT_KEY);
                    if(imei != null && imei.length() > 0){
                        Message msg = new Message();
                        msg.what= 0;
                        hd.sendMessage(msg);
                    }else{
                        failedDialog = new BindFailedDialog(BindActivity.this);
                        failedDialog.show();
                        failedDialog.setBtnOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                failedDialog.dismiss();
                                Toast.makeText(BindActivity.this, "确定", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Callbacks post here to get back onto the main thread: code 0 starts the IMEI check and code
     * 2 shows info.
     */
    Handler hd = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    setCheckimei("https://api.example:8081/shebei/checkimei", CHECK_IMEI);
                    break;
                case 2:
                    MTextUtils.showInfo(BindActivity.this, info);
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_band_scan_btn:
                erWM(view);
                break;
            case R.id.btnSure:
                // The typed text is used untrimmed, and only an empty entry is rejected.
                imei = edIMEI.getText().toString();
                if(imei != null && imei.length() > 0){
                    Message msg = new Message();
                    msg.what= 0;
                    hd.sendMessage(msg);
                }else{
                    MTextUtils.showInfo(BindActivity.this, "请填写IMEI号码");
                }
                break;
        }
    }

    /**
     * 校验IMEI号
     */
    public void setCheckimei(String url, final int type){
        // Shows the loading indicator, which both branches of the callback hide, and sends the
        // IMEI, the token and a fixed "jiekounum" value.
        showHd("数据加载中...");
        OkHttp.enqueue(url,new FormBody.Builder()
                .add("jiekounum", "1")
                .add("imei",imei)
                .add("token", MApplication.share().getShareToken())
                .build(),
                Callback(type));

    }

    public CallBack Callback(final int type){
        return new CallBack(){
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                hideHd();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check because it can be consumed only once. A
                // non-2xx reply hides the loading indicator and does nothing else.
                String ress = response.body().string();
                hideHd();
                if (response.isSuccessful()){
                    Log.i("data",ress);
                    if (CHECK_IMEI == type) {
                        BeanUtils<CheckImeiBena, CheckImeiBena> bl = new BeanUtils<>(BindActivity.this, ress, new TypeToken<NetBean<CheckImeiBena, CheckImeiBena>>() {
                        }.getType());
                        NetBean<CheckImeiBena, CheckImeiBena> responseT = bl.getNetBean();
                        if (responseT.isOk()) {
                            // The check result goes into the application object before
                            // DeviceInfoActivity starts. finish() then removes this screen from
                            // the back stack.
                            MApplication.share().setCheckImeiBena(responseT.getData());
                            Intent intent = new Intent(BindActivity.this,DeviceInfoActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            info = responseT.getInfo();
                            Message msg = new Message();
                            msg.what = 2;
                            hd.sendMessage(msg);
                        }
                    }
                }
            }
        };
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for the first back-key event stops the screen from closing on back.
        // Repeated events from a held key still reach super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
