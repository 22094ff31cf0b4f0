/*
 * A screen that shows the installed versionCode and, on a button tap, asks the server whether a
 * newer version exists. The Handler hd is the hub: message 0 posts the request, 1 shows the update
 * dialog and 2 shows the server's info text. The network callback writes updataBean or info first
 * and then sends 1 or 2, so handleMessage reads values already set. Views are touched only in
 * handleMessage, not in the callback. If the update is mandatory, cancelling the dialog ends the
 * process.
 */
package com.talriza.app.mstarchelper;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.talriza.app.mstarchelper.base.MTextUtils;
import com.talriza.app.mstarchelper.base.RootActivity;
import com.talriza.app.mstarchelper.bean.isUpdataBean;
import com.talriza.app.mstarchelper.dialog.ArrlyDialog;
import com.talriza.app.mstarchelper.ui.GeneralText;
import com.talriza.app.mstarchelper.utils.BeanUtils;
import com.talriza.app.mstarchelper.utils.CallBack;
import com.talriza.app.mstarchelper.utils.NetBean;
import com.talriza.app.mstarchelper.utils.OkHttp;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

public class VersionActivity extends RootActivity implements View.OnClickListener {
    private TopTitle topTitle;
    private GeneralText versionGt;
    private TextView versionInfoTv;
    private Button updateBtn;
    String version="";
    String info = "";
    /**
     * Passed to callback() so onResponse can tell which request it is answering.
     */
    private final static int UP_VERSION=1000;
    isUpdataBean updataBean = null;
    /**
     * A Handler built without a Looper binds to the thread that runs field initialisation.
     * Activities are created on the main thread, so handleMessage runs there too.
     */
    Handler hd =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // version is the string form of versionCode, or "" if the package lookup in
                    // initView failed.
                    OkHttp.enqueue("https://platform.example:8081/set/mobbanben", new FormBody.Builder()
                            .add("jiekounum","1")
                            .add("/mobbanben","andorid")
                            .add("appnum",version)
                            .build(), callback(UP_VERSION));
                    break;
                case 1:
                    final ArrlyDialog dialog=new ArrlyDialog(context);
                    dialog.setTvtitlber("版本更新");
                    dialog.setTvmsg("本软件有最新版本，是否进行版本更新？");
                    dialog.getBtnsure().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The first two characters of the file position are dropped and the
                            // rest is appended to the server base; for example "./files/a.apk"
                            // gives the base followed by "files/a.apk".
                            String downloadUrl = "https://platform.example:8081/"+updataBean.getFileposition().substring(2,updataBean.getFileposition().length());
                            Log.i("data>",downloadUrl);

                            Uri uri = Uri.parse(downloadUrl);
                            // ACTION_VIEW hands the URL to whatever app on the device handles it,
                            // and the dialog is closed afterwards.
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            dialog.dissmiss();
                        }
                    });
                    dialog.getBtncancel().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // getIsupdate() of "1" makes cancel kill the process and exit; any
                            // other value just closes the dialog.
                            if ("1".equals(updataBean.getIsupdate())) {
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                            } else {
                                dialog.dissmiss();
                            }

                        }
                    });
                    dialog.show();

                    break;
                case 2:
                    MTextUtils.showInfo(VersionActivity.this,info);
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        initView();
        setListener();
    }

    private void setListener() {
        versionGt.setOnClickListener(this);
        updateBtn.setOnClickListener(this);
    }

    private void initView() {
        topTitle = (TopTitle) findViewById(R.id.top_title);
        versionGt = (GeneralText) findViewById(R.id.activity_version_info_gt);
        versionInfoTv = (TextView) findViewById(R.id.activity_version_info_tv);
        updateBtn = (Button) findViewById(R.id.activity_version_update_btn);
        topTitle.setTitleContent("版本更新");
        topTitle.setTitleReturn(true, this, false);
        versionGt.leftText("软件版本");
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
             // versionCode is an int and is stored as a string; if getPackageInfo throws, version
             // stays "" and that empty value is both displayed and sent.
             version = info.versionCode + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        versionGt.rightText(version, true, false, false);

    }

    @Override
    public void onClick(View view) {
        // versionGt is also registered in setListener but has no case here, so tapping it does
        // nothing.
        switch (view.getId()) {
            case R.id.activity_version_update_btn:
                Message msg =new Message();
                msg.what = 0;
                hd.sendMessage(msg);
                break;
        }
    }
    private CallBack callback(final int requestCode) {
        return new CallBack() {

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                hideHd();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once, before the status check. A non-success status sends no
                // message, so the user sees nothing.
                String ress = response.body().string();
                if (response.isSuccessful()) {
                    if (UP_VERSION == requestCode) {
                        final  NetBean<isUpdataBean,isUpdataBean> responseT = new BeanUtils<>(VersionActivity.this, ress, new TypeToken<NetBean<isUpdataBean,isUpdataBean>>() {
                        }.getType()).getNetBean();
                        // isOk() picks the branch: data goes to updataBean and message 1,
                        // otherwise the info text goes to message 2.
                        if (responseT.isOk()){
                         updataBean = responseT.getData();
                        Message message  = new Message();
                            message.what=1;
                            hd.sendMessage(message);
                        }else{
                         info = responseT.getInfo();
                            Log.i("data,",info);
                            Message msg = new Message();
                            msg.what = 2;
                            hd.sendMessage(msg);
                        }
                    }
                }
            }
        };
    }

}
