/*
 * Lets a user reset a forgotten password in two server calls: request a verification code for a
 * phone number, then submit the phone, the code and a new password. Button clicks validate input
 * and post message codes to hd, which sends the requests; the CallBack from Callback() reads the
 * reply, stores the server's text in info and posts the next code. A successful code request
 * starts a 60-second TimeCount that keeps the code button disabled, and a successful reset shows
 * the message, opens LoginActivity and finishes this screen. Input values are held in the User,
 * YZM and Pass fields between the click and the request that hd builds later.
 */
package com.talriza.app.mstarchelper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.talriza.app.mstarchelper.base.MTextUtils;
import com.talriza.app.mstarchelper.base.RootActivity;
import com.talriza.app.mstarchelper.utils.BeanUtils;
import com.talriza.app.mstarchelper.utils.CallBack;
import com.talriza.app.mstarchelper.utils.NetBean;
import com.talriza.app.mstarchelper.utils.OkHttp;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 *找回密码
 */
public class FindPwdActivity extends RootActivity implements View.OnClickListener {
    /**
     * Request-type tags passed to Callback(); 1001 marks the reset call, 1000 the code request.
     */
    private static final int findPwd = 1001;
    private TopTitle topTitle;
    private EditText edUser;
    private EditText edYZM;
    private EditText edPass;
    private EditText edPasss;
    private Button btnYZM;
    private Button btnSure;
    private static final int smsCode = 1000;
    /**
     * Holds this activity for toasts and for the response parser.
     */
    FindPwdActivity me;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        topTitle = (TopTitle) findViewById(R.id.top_title);
        topTitle.setTitleContent("忘记密码");
        topTitle.setTitleReturn(true,this,false);
        me = this;
        edUser = (EditText) findViewById(R.id.edUser);
        edYZM = (EditText) findViewById(R.id.edYZM);
        edPass = (EditText) findViewById(R.id.edPass);
        edPasss = (EditText) findViewById(R.id.edPasss);
        btnYZM = (Button) findViewById(R.id.btnYZM);
        btnYZM.setOnClickListener(this);
        btnSure = (Button) findViewById(R.id.btnSure);
        btnSure.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSure:
                // check() already shows a toast naming the first problem, so a failed check shows
                // that toast followed by this general one.
                if (check()){
                    Message msg = new Message();
                    msg.what = 1;
                    hd.sendMessage(msg);
                }else{
                    Toast.makeText(me,"请填写完整信息",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btnYZM:
                // Captures the phone here; the code request in case 0 sends this value, while the
                // reset request uses whatever check() reads later.
                User = edUser.getText().toString();
                // An invalid number only shows a toast; no request is made.
                if (MTextUtils.isPhone(User)){
                    Message msg = new Message();
                    msg.what = 0;
                    hd.sendMessage(msg);
                }else{
                    Toast.makeText(me,"请填写正确的手机号码",Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
    String User = "";
    String YZM = "";
    String Pass = "";
    String Passs = "";
    //检查输入是否有效
    private boolean check() {
        // The fields are refreshed from the inputs on each call, and the reset request built in hd
        // reads these same fields.
        User = edUser.getText().toString();
        YZM = edYZM.getText().toString();
        Pass = edPass.getText().toString();
        Passs = edPasss.getText().toString();
        // Only the first failing rule shows a toast; e.g. an empty code together with a
        // 4-character password reports only the code.
        boolean isRight = true;
        if (MTextUtils.isEmpty(User)) {
            isRight = false;
            Toast.makeText(me, "请输入手机号", Toast.LENGTH_LONG).show();
        } else if (MTextUtils.isEmpty(YZM)) {
            isRight = false;
            Toast.makeText(me, "验证码不能为空", Toast.LENGTH_LONG).show();
        }else if(Pass.length()<6 || Pass.length() >18){
            isRight = false;
            Toast.makeText(me, "请输入6—18位密码", Toast.LENGTH_LONG).show();
        }else if(Passs.length()<6 || Passs.length() >18){
            isRight = false;
            Toast.makeText(me, "请输入6—18位密码", Toast.LENGTH_LONG).show();
        }else if(!Pass.equals(Passs)){
            isRight = false;
            Toast.makeText(me, "密码不一致", Toast.LENGTH_LONG).show();
        }
        return isRight;
    }

    /**
     * Server text from the latest reply, written by the callback and shown by hd.
     */
    String info = "";
    @SuppressLint("HandlerLeak")
    public Handler hd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showHd("数据加载中...");
                    // The phone is sent with type "back" for this code request.
                    OkHttp.enqueue("https://api.example:8081/user/smscode", new FormBody.Builder().add("jiekounum", "1").add("shouji", User).add("type", "back").build(),Callback(smsCode));
                    break;
                case 1:
                    showHd("数据加载中...");
                    OkHttp.enqueue("https://api.example:8081/user/forgotpwd", new FormBody.Builder().add("jiekounum", "1").add("shouji", User).add("yanzhengma", YZM).add("newmima", Pass).build(),Callback(findPwd));
                    break;
                case 2:
                    MTextUtils.showInfo(FindPwdActivity.this, info);
                    break;
                case 3:
                    // 60000 ms with 1000 ms ticks gives roughly one tick per second for a minute.
                    TimeCount time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
                    time.start();
                    MTextUtils.showInfo(FindPwdActivity.this, info);
                    break;
                case 4:
                    MTextUtils.showInfo(FindPwdActivity.this, info);
                    startActivity(new Intent(FindPwdActivity.this,LoginActivity.class));
                    break;

            }
        }
    };
    public CallBack Callback(int requestType) {
        return new CallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failure only hides the dialog; no message is posted, so no text is shown and the
                // countdown does not start.
                super.onFailure(call, e);
                hideHd();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String ress = response.body().string();
                // The reply is parsed before the HTTP status is checked; a non-success status
                // posts nothing.
                NetBean<String, String> responseT = new BeanUtils<String, String>(me, ress, new TypeToken<NetBean<String, String>>() {}.getType()).getNetBean();
                hideHd();
                if (response.isSuccessful()) {
                    if (smsCode == requestType) {
                        if (responseT.isOk()) {
                            info = responseT.getInfo();
                            // Code 3 starts the countdown and shows the text; code 2 in the else
                            // branch only shows the server's text.
                            Message msg = new Message();
                            msg.what = 3;
                            hd.sendMessage(msg);
                        }else{
                            info = responseT.getInfo();
                            Message msg = new Message();
                            msg.what = 2;
                            hd.sendMessage(msg);
                        }
                    }else if (findPwd == requestType) {
                        if (responseT.isOk()) {
                            info = responseT.getInfo();
                            Log.i("go>>",info);
                            Message msg = new Message();
                            msg.what = 4;
                            hd.sendMessage(msg);

                            // finish() is called while message 4 is still queued, so showing info
                            // and opening LoginActivity happen in hd afterwards.
                            finish();
                        }else{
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

    /**
     * Countdown that keeps the code button disabled while it runs and re-enables it at the end.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables the button so the user can request another code.
            btnYZM.setText("重新验证");
            btnYZM.setTextColor(Color.WHITE);
            btnYZM.setClickable(true);
            btnYZM.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btnYZM.setClickable(false);
            btnYZM.setEnabled(false);
            // Integer division shows whole seconds; 59400 ms remaining displays as "59秒".
            btnYZM.setText((millisUntilFinished / 1000) + "秒");
            btnYZM.setTextColor(Color.WHITE);

        }
    }
}
