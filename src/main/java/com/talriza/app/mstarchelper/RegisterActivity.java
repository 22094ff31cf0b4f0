/*
 * Runs a phone-number sign-up screen in two flows that both go through the Handler hd. Requesting
 * a code first checks the number with the server, then asks for an SMS code, then starts a
 * 60-second countdown on the code button. Registering validates all fields and posts the phone,
 * password and code. Each network result is handed back to hd as a message code, so toasts and
 * button changes run on the thread that created hd. The fields phone, yzm, Pass and info carry
 * state between the click handlers, the network callbacks and hd.
 */
package com.talriza.app.mstarchelper;

import android.annotation.SuppressLint;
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
import com.talriza.app.mstarchelper.base.MApplication;
import com.talriza.app.mstarchelper.base.MTextUtils;
import com.talriza.app.mstarchelper.base.RootActivity;
import com.talriza.app.mstarchelper.utils.BeanUtils;
import com.talriza.app.mstarchelper.utils.CallBack;
import com.talriza.app.mstarchelper.utils.NetBean;
import com.talriza.app.mstarchelper.utils.OkHttp;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class RegisterActivity extends RootActivity implements View.OnClickListener {
    private TopTitle top_title;
    EditText activity_register_pwd_edt, activity_register_yzm_edt, activity_register_phone_edt, activity_register_pwd_again_edt;
    Button activity_register_yzm_btn, activity_register_regist_btn;
    private RegisterActivity me;
    OkHttp okHttp = new OkHttp();
    /**
     * Text shown by the next case 3, 4 or 5 message; the callbacks set it before sending that
     * message.
     */
    String info = "";
    /**
     * Filled from the input boxes by onClick or check() before a request is queued; the handler
     * reads these fields when it builds the form.
     */
    String phone = "";
    String yzm = "";
    String Pass = "";
    String Passs = "";
    OkHttpClient client = new OkHttpClient();
    @SuppressLint("HandlerLeak")
    Handler hd = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Message codes: 0 register, 1 check phone, 2 request SMS code, 3 start countdown, 4
            // and 5 show info as a toast.
            switch (msg.what) {
                case 0:
                    showHd("数据加载中...");
                    // Sends the values that check() last stored; the reply is handled under the
                    // type mt_reg.
                    okHttp.enqueue("https://platform.example:8081/user/reg", new FormBody.Builder()
                            .add("shouji", phone).add("jiekounum", "1").add("mima", Pass).add("yanzhengma", yzm).build(), Callback("mt_reg"));
                    break;
                case 1:
                    showHd("数据加载中...");
                    // First step of the code flow; a reply of "1" under mt_checkphone leads to
                    // message 2.
                    okHttp.enqueue("https://platform.example:8081/user/checkphone", new FormBody.Builder()
                            .add("shouji", phone).add("jiekounum", "1").build(), Callback("mt_checkphone"));
                    Log.i("aaa>>", phone);
                    break;
                case 2:
                    showHd("数据加载中...");
                    // The type value reg is sent with the phone number; the reply is handled under
                    // mt_smscode.
                    okHttp.enqueue("https://platform.example:8081/user/smscode", new FormBody.Builder()
                            .add("shouji", phone).add("jiekounum", "1").add("type", "reg").build(), Callback("mt_smscode"));
                    break;
                case 3:
                    // Each message 3 starts a new timer; the timer disables the code button on
                    // each tick until it finishes.
                    TimeCount time = new TimeCount(60000, 1000);
                    time.start();
                    MTextUtils.showInfo(RegisterActivity.this, info);
                    break;
                case 4:
                    Toast.makeText(me, info, Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    Toast.makeText(me, info, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        me = this;
        setContentView(R.layout.activity_register);
        top_title = (TopTitle) findViewById(R.id.top_title);
        top_title.setTitleContent("注册");
        top_title.setTitleReturn(true, this, false);
        activity_register_phone_edt = (EditText) findViewById(R.id.activity_register_phone_edt);
        activity_register_pwd_edt = (EditText) findViewById(R.id.activity_register_pwd_edt);
        activity_register_pwd_again_edt = (EditText) findViewById(R.id.activity_register_pwd_again_edt);
        activity_register_yzm_edt = (EditText) findViewById(R.id.activity_register_yzm_edt);
        activity_register_yzm_btn = (Button) findViewById(R.id.activity_register_yzm_btn);
        activity_register_yzm_btn.setOnClickListener(this);
        activity_register_regist_btn = (Button) findViewById(R.id.activity_register_regist_btn);
        activity_register_regist_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The code button validates only the phone format, while the register button goes through
        // check(), which tests only that the phone is non-empty.
        if (view == activity_register_yzm_btn) {
            phone = activity_register_phone_edt.getText().toString();
            // The request is queued only for a valid number; otherwise a toast is shown and
            // nothing is sent.
            if(MTextUtils.isPhone(phone))
            {
                Message msg = new Message();
                msg.what = 1;
                hd.sendMessage(msg);
            }else{
                Toast.makeText(me,"请填写正确的手机号码",Toast.LENGTH_LONG).show();
            }

        } else if (view == activity_register_regist_btn) {
            if(check()){
                Message msg = new Message();
                msg.what = 0;
                hd.sendMessage(msg);
            }

        }
    }

    /**
     * 检查信息录入是否正确
     */
    private boolean check(){
        // Tests run in a fixed order and only the first failure is reported, so one tap shows at
        // most one toast.
        boolean isRight = true;

        phone = activity_register_phone_edt.getText().toString();
        yzm = activity_register_yzm_edt.getText().toString();
        Pass = activity_register_pwd_edt.getText().toString();
        Passs = activity_register_pwd_again_edt.getText().toString();
        if(MTextUtils.isEmpty(phone)){
            isRight = false;
            Toast.makeText(me,"请填写手机号码",Toast.LENGTH_LONG).show();
        }else if(Pass.length()<6||Pass.length()>18){
            isRight = false;
            Toast.makeText(me,"请输入6-18位密码",Toast.LENGTH_LONG).show();
        }else if(MTextUtils.isEmpty(Passs)){
            isRight = false;
            Toast.makeText(me,"请再次确认密码",Toast.LENGTH_LONG).show();
        }else if (!Pass.equals(Passs)){
            isRight = false;
            Toast.makeText(me,"两次密码输入不一致!请重新输入",Toast.LENGTH_LONG).show();
            // On a mismatch both password boxes are cleared, so the user has to type both again.
            activity_register_pwd_edt.setText("");
            activity_register_pwd_again_edt.setText("");
        }else if(MTextUtils.isEmpty(yzm)){
            isRight = false;
            Toast.makeText(me,"请填写验证码",Toast.LENGTH_LONG).show();
        }
        return isRight;
    }

    // 回调函数
    public CallBack Callback(final String type) {
        // Builds one callback per request, and type picks which reply branch runs. Branches send
        // codes to hd instead of touching views directly.
        return new CallBack() {

            @Override
            public void onFailure(Call call, IOException e) {

                super.onFailure(call, e);
                // The loading indicator is hidden on failure, and no message or toast follows.
                hideHd();

            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                // The body is read into a string once, before branching, so every branch parses
                // this copy.
                final String ress = response.body().string();
                hideHd();
                if ("mt_reg".equals(type)) {
                    Log.i("tag", ress);
                    if (!response.isSuccessful()) {
                        // On a non-2xx status the branch throws instead of parsing, so no message
                        // reaches hd for this reply.
                        throw new IOException("data+code" + response);
                    } else {

                        hideHd();
                        BeanUtils beanUtils = new BeanUtils(me, ress, new TypeToken<NetBean<String, String>>() {
                        }.getType());
                        NetBean<String, String> responseT = (NetBean<String, String>) beanUtils.getNetBean();
                        if (responseT.isOk()) {
                            // On success the response data is saved as the app token before the
                            // activity closes.
                            MApplication.share().setToken(responseT.getData());
                            info = "恭喜您已注册成功！";
                            Message msg = new Message();
                            msg.what = 5;
                            hd.sendMessage(msg);
                            // Closes the screen right after queuing message 5; the toast uses the
                            // activity reference me.
                            finish();
                        } else {
                            Log.i("data>>", responseT.getInfo());
                            info = responseT.getInfo();
                            Message msg = new Message();
                            msg.what = 5;
                            hd.sendMessage(msg);
                        }

                    }
                } else if ("mt_smscode".equals(type)) {
                    if (!response.isSuccessful()) {
                        throw new IOException("data+code" + response);
                    } else {
                        BeanUtils beanUtils = new BeanUtils(me, ress, new TypeToken<NetBean<String, String>>() {
                        }.getType());
                        NetBean<String, String> responseT = (NetBean<String, String>) beanUtils.getNetBean();
                        // On success the server's info text is passed to message 3, which shows it
                        // and starts the countdown.
                        if (responseT.isOk()) {

                            info = responseT.getInfo();
                            Message msg = new Message();
                            msg.what = 3;
                            hd.sendMessage(msg);
                        } else {
                            Log.i("data>>", responseT.getInfo());
                            info = responseT.getInfo();
                            Message msg = new Message();
                            msg.what = 5;
                            hd.sendMessage(msg);
                        }

                    }
                }else if ("mt_checkphone".equals(type)) {
                    // In this branch the body is parsed before the status check, unlike the other
                    // two branches.
                    BeanUtils beanUtils = new BeanUtils(me, ress, new TypeToken<NetBean<String, String>>() {
                    }.getType());
                    NetBean<String, String> responseT = (NetBean<String, String>) beanUtils.getNetBean();
                    if (!response.isSuccessful()) {
                        throw new IOException("data+code" + response);
                    } else if (responseT.isOk()) {
                        // Only an info value of exactly "1" continues to message 2. Any other
                        // value with an OK status is reported as already registered.
                        if ("1".equals(responseT.getInfo())) {
                            // 手机号未注册，继续请求短信验证码
                            Message msg = new Message();
                            msg.what = 2;
                            hd.sendMessage(msg);
                            Log.i("data>>", responseT.getInfo());

                        } else {
                            info = "已注册";
                            Message msg = new Message();
                            msg.what = 4;
                            hd.sendMessage(msg);
                        }


                    } else {
                        // A reply that is not OK shows the server's own info text.
                        info = responseT.getInfo();
                        Message msg = new Message();
                        msg.what = 5;
                        hd.sendMessage(msg);
                    }
                }
            }

        };

    }

    /**
     * Counts down on the code button. With (60000, 1000), ticks come about once a second, and the
     * button stays disabled until onFinish.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Unlocks the button so the user can request another code, then labels it for a retry.
            activity_register_yzm_btn.setText("重新验证");

            activity_register_yzm_btn.setTextColor(Color.WHITE);
            activity_register_yzm_btn.setClickable(true);
            activity_register_yzm_btn.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The button is disabled again on every tick, so it stays locked for the whole
            // countdown.
            activity_register_yzm_btn.setClickable(false);
            activity_register_yzm_btn.setEnabled(false);
            // Integer division drops the remainder: 59500 ms left shows "59秒" and 999 ms shows
            // "0秒".
            activity_register_yzm_btn.setText(millisUntilFinished / 1000 + "秒");

            activity_register_yzm_btn.setTextColor(Color.WHITE);
        }

    }
}
