/*
 * Hosts the four-tab home screen: a RadioGroup swaps the sport, reminder-management, friends and
 * user-info fragments into the content area and rewires the shared TopTitle icons for each tab.
 * Every onResume picks a starting tab from the "no" flag and posts message 2, which sends a login
 * request with the stored token. The login callback fills the app-wide user, device and interest
 * data, sets no and imei, and posts message 4. Message 4 registers the push alias, then either
 * opens the binding screen or selects the sport tab, and then requests version info; message 5 may
 * show an update dialog. Network callbacks only set fields and post Messages, so the handler does
 * all the view work.
 */
package com.talriza.app.mstarchelper;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.talriza.app.monitor.service.MainService;
import com.talriza.app.mstarchelper.base.MTextUtils;
import com.talriza.app.mstarchelper.base.RootActivity;
import com.talriza.app.mstarchelper.bean.G6usershebei;
import com.talriza.app.mstarchelper.bean.LoginBean;
import com.talriza.app.mstarchelper.bean.Useryonghu;
import com.talriza.app.mstarchelper.bean.isUpdataBean;
import com.talriza.app.mstarchelper.dialog.ArrlyDialog;
import com.talriza.app.mstarchelper.dialog.InputDialog;
import com.talriza.app.mstarchelper.fragment.MastarFriendsFragment;
import com.talriza.app.mstarchelper.fragment.SportFragment;
import com.talriza.app.mstarchelper.fragment.TimeMgFragment;
import com.talriza.app.mstarchelper.fragment.UserInfoFragment;
import com.talriza.app.mstarchelper.utils.BeanUtils;
import com.talriza.app.mstarchelper.utils.CallBack;
import com.talriza.app.mstarchelper.utils.NetBean;
import com.talriza.app.mstarchelper.utils.OkHttp;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

public class MainActivity extends RootActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * 首页Fragment的相关设置
     */
    private RadioGroup rgfragment;
    private FrameLayout frag;
    private RadioButton rbsport;                                //运动数据
    private RadioButton rbinfo;                                 //用户信息
    private RadioButton rbmanage;
    private RadioButton rbfriend;                               //朋友

    /**
     * Each fragment is created once in onCreate, and the same instance goes to loadContent every
     * time its tab is chosen.
     */
    private SportFragment sportFragment = null;
    private TimeMgFragment timeMgFragment = null;
    private MastarFriendsFragment mastarFriendsFragment = null;
    private UserInfoFragment userInfoFragment = null;


    /**
     * Static reference set in onCreate; setFinish finishes through it, so it finishes whichever
     * MainActivity was created last.
     */
    private static MainActivity me;
    /**
     * Seeded from the launching intent's "no" extra and set to "no" by the login reply when there
     * is no device IMEI; onResume and message 4 branch on it.
     */
    public String no = "";                                       //用于判断时是否绑定设备
    /**
     * Starts as the intent's "imei" extra and is replaced by the device IMEI from the login reply;
     * it is handed to UserInfoFragment.
     */
    private String imei = "";
    /**
     * Message 4 compares this with TzBind; when the intent's "bind" extra equals "bind", the
     * binding screen is not opened automatically.
     */
    private static final String MDBIND="bind";                  //用于判断是是否是其他模块进来的；
    /**
     * Set only by the login callback before it posts message 4, which reads the user id from it
     * for the push alias.
     */
    LoginBean loginBean = null;                                 //登录时后台返回的所有数据
    /**
     * Set before message 5 is posted; the update dialog reads the file position and the isupdate
     * flag from it.
     */
    isUpdataBean updataBean = null;                             //用于判断是否需要更新版本

    MainService mainService;
    /**
     * Chosen once in onCreate, given to SportFragment and sent with every login request.
     */
    private String token;
    private Useryonghu useryonghu;
    private TopTitle topTitle;

    private String TzBind=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        me = this;
        Log.i("data>>", "2222222222");
        topTitle = (TopTitle) findViewById(R.id.top_title);
        topTitle.setTitleContent("");


        sportFragment = new SportFragment();
        timeMgFragment = new TimeMgFragment();
        mastarFriendsFragment = new MastarFriendsFragment();
        userInfoFragment = new UserInfoFragment();

        // The shared token is used unless it is the literal text "token", in which case
        // app.getToken() is used instead.
        if ("token".equals(app.getShareToken())) {
            token = app.getToken();
        } else {
            token = app.getShareToken();
        }
        sportFragment.setToken(token);
        // A missing extra gives null here, so no, imei and TzBind can be null; later comparisons
        // put the constant first so null does not throw.
        no = getIntent().getStringExtra("no");
        imei=getIntent().getStringExtra("imei");
        TzBind=getIntent().getStringExtra("bind");      //用于判断是是否是其他模块进来的；

        /**
         * bind 其他模块绑定
         *
         * no  没有绑定设备
         * imei     传入的设置数据；
         * */


        /**
         * 此处是Main首页控件定义
         */
        frag = (FrameLayout) findViewById(R.id.frag);
        rgfragment = (RadioGroup) findViewById(R.id.rgfragment);
        // The activity itself handles tab changes from here on, until onResume replaces this
        // listener when no device is bound.
        rgfragment.setOnCheckedChangeListener(this);

        /**
         * RadioButton
         */
        rbfriend = (RadioButton) findViewById(R.id.btnfriend);         //朋友
        rbmanage = (RadioButton) findViewById(R.id.btnmanage);         //提醒管理
        rbinfo = (RadioButton) findViewById(R.id.btninfo);             //个人信息
        rbsport = (RadioButton) findViewById(R.id.btnsport);           //运动测试

        topTitle = (TopTitle) findViewById(R.id.top_title);

    }

    /**
     * post 2 (friends tab) shows the friend icon and any other value shows the message icon; the
     * click listener set here resets the icon and opens MessageActivity.
     */
    private void topRightBackGround(int post) {
        if (post == 2) {
            topTitle.setTitleIvRight(R.mipmap.mastar_friend_normal);
        } else {
            topTitle.setTitleIvRight(R.mipmap.message_normal);
        }
        topTitle.getTitleIvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                topTitle.setTitleIvRight(R.mipmap.message_normal);
                Intent intent = new Intent(MainActivity.this, MessageActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * @param radioGroup Main首页中RadioButton的响应事件
     * @param checkeld
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkeld) {
        // Each case loads its fragment, colours its own button #FF3F00 and the other three white,
        // and sets up the left title icon for that tab.
        switch (checkeld) {
            case R.id.btnsport:                                                         //运动测试
                topRightBackGround(0);
                topTitle.setTitleReturn(false, this, false);
                topTitle.setTitleIvReturn(R.drawable.btn_sport_selector);
                // On the sport tab the left icon opens a dialog for the daily step goal.
                topTitle.titleIvReturn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final InputDialog dialog = new InputDialog(context);   //创建对象
                        dialog.setTvtitlber("目标运动量(步)");
                        dialog.getBtnsure().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String detail = dialog.getdetails();
                                Log.i("aaaaa", detail);
                                // Empty input is refused. parseInt fails on non-digits and on
                                // values beyond int range, for example "3000000000" > 2147483647,
                                // which is reported as too large. The dialog stays open in both
                                // cases.
                                if (MTextUtils.isEmpty(detail)) {
                                    MTextUtils.showInfo(context, "目标运动量不能为空");
                                    return;
                                }
                                int m;
                                try {
                                    m = Integer.parseInt(detail);
                                } catch (NumberFormatException e) {
                                    MTextUtils.showInfo(context, "目标运动量过大");
                                    return;
                                }
                                // The dialog closes only once a valid number has reached the
                                // fragment.
                                sportFragment.setMuBiao(m);
                                dialog.dissmiss();
                            }
                        });
                        dialog.getBtncancel().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dissmiss();
                            }
                        });
                        dialog.show();
                    }
                });
                rbsport.setTextColor(Color.parseColor("#FF3F00"));
                rbinfo.setTextColor(Color.parseColor("#ffffff"));
                rbmanage.setTextColor(Color.parseColor("#ffffff"));
                rbfriend.setTextColor(Color.parseColor("#ffffff"));
                loadContent(sportFragment);
                break;
            case R.id.btnmanage:                                    //提醒管理
                topRightBackGround(1);
                topTitle.setTitleIvReturn(R.drawable.img_main_clock_selector);
                loadContent(timeMgFragment);
                // The left icon opens ClockActivity or WarnActivity, depending on what
                // timeMgFragment.getClock() reports at the time of the click.
                topTitle.titleIvReturn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (timeMgFragment.getClock()) {
                            Intent intent = new Intent(MainActivity.this, ClockActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(MainActivity.this, WarnActivity.class);
                            startActivity(intent);
                        }
                    }
                });
                rbsport.setTextColor(Color.parseColor("#ffffff"));
                rbinfo.setTextColor(Color.parseColor("#ffffff"));
                rbmanage.setTextColor(Color.parseColor("#FF3F00"));
                rbfriend.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.btnfriend:                                    //朋友
                topRightBackGround(2);
                topTitle.titleIvReturn.setVisibility(View.GONE);
                loadContent(mastarFriendsFragment);
                rbsport.setTextColor(Color.parseColor("#ffffff"));
                rbfriend.setTextColor(Color.parseColor("#FF3F00"));
                rbinfo.setTextColor(Color.parseColor("#ffffff"));
                rbmanage.setTextColor(Color.parseColor("#ffffff"));

                // This replaces the listener that topRightBackGround(2) just set, so on this tab
                // the right icon opens AddFriendsActivity instead of messages; the call order
                // matters.
                topTitle.getTitleIvRight().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this, AddFriendsActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case R.id.btninfo:                                                  //用户信息
                topRightBackGround(3);
                topTitle.titleIvReturn.setVisibility(View.GONE);
                // The current imei is passed each time the tab is chosen, so a value updated by
                // login is picked up.
                userInfoFragment.setImei(this.imei);                                //传递IMEI值到个人信息界面
                loadContent(userInfoFragment);
                rbsport.setTextColor(Color.parseColor("#ffffff"));
                rbinfo.setTextColor(Color.parseColor("#FF3F00"));
                rbmanage.setTextColor(Color.parseColor("#ffffff"));
                rbfriend.setTextColor(Color.parseColor("#ffffff"));
                break;
        }
    }

    public void setFinish() {
        me.finish();
    }

    public TopTitle getTopTitle() {
        return topTitle;
    }

    /**
     * Request code that marks the login reply inside Callback; the version check uses 1005.
     */
    private static final int login = 0;           //登录请求接口

    /**
     * Builds the response handler for a request code. It stores results in fields and posts
     * handler messages: 4 after a good login, 5 when version info arrives, and 9 otherwise for the
     * version request.
     */
    public CallBack Callback(final int requestCode) {
        return new CallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                hideHd();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                hideHd();
                // The body can be read only once, so it is kept as a string for both parses below.
                String ress = response.body().string();
                hideHd();
                if (response.isSuccessful()) {
                    // The reply is parsed as a LoginBean envelope before the request code is
                    // checked; the version branch parses the same text again with its own type.
                    NetBean<LoginBean, LoginBean> responseT = new BeanUtils<LoginBean, LoginBean>(MainActivity.this, ress, new TypeToken<NetBean<LoginBean, LoginBean>>() {
                    }.getType()).getNetBean();
                    if (requestCode == login) {
                        if (responseT.isOk()) {
                            loginBean = responseT.getData();
                            // Token, user, device and interests go into the application object so
                            // that other screens can read them.
                            app.setToken(loginBean.getToken());
                            app.setUser(loginBean);
                            app.setShebei(loginBean.getShebei());
                            app.setXingQu(loginBean.getXingqulist());
                            useryonghu = responseT.getData().getYonghu();
                            if (responseT.getData().getShebei() != null) {
                                imei = responseT.getData().getShebei().getImei();
                            }

                            // no becomes "no" when there is no device or its IMEI is empty; for
                            // example, a device with imei "" gives "no". Otherwise no keeps its
                            // earlier value.
                            G6usershebei shebei = responseT.getData().getShebei();
                            if (shebei == null) {
                                no = "no";
                            } else {
                                if (MTextUtils.isEmpty(shebei.getImei())) {
                                    no = "no";
                                }
                            }
                            // The rest of the login work continues in handler case 4.
                            Message msg = new Message();
                            msg.what = 4;
                            handler.sendMessage(msg);
                        }

                    } else if (requestCode == 1005) {
                        // app下载路徑
                        NetBean<isUpdataBean, isUpdataBean> responseT1 = new BeanUtils<isUpdataBean, isUpdataBean>(context, ress, new TypeToken<NetBean<isUpdataBean, isUpdataBean>>() {
                        }.getType()).getNetBean();
                        // A good reply triggers the update dialog (5). Otherwise the server's info
                        // text is kept and 9 is posted.
                        if (responseT1.isOk()) {
                            updataBean = responseT1.getData();
                            Message message = new Message();
                            message.what = 5;
                            handler.sendMessage(message);
                        } else {
                            info = responseT1.getInfo();
                            Message msg = new Message();
                            msg.what = 9;
                            handler.sendMessage(msg);
                        }


                    }
                }
            }
        };
    }

    /**
     * Runs after onCreate and on every return to this screen, so a fresh login request (message 2)
     * is sent each time.
     */
    @Override
    protected void onResume() {

        super.onResume();
        // Without a bound device only the info tab is allowed. The replacement listener refuses
        // the other tabs with a prompt to bind. It stays for the rest of this activity instance,
        // because only onCreate registers the activity itself.
        if ("no".equals(no)) {
            topTitle.titleIvReturn.setVisibility(View.GONE);
            // check runs before the listener is swapped, so the activity's own info case loads the
            // user-info fragment the first time.
            rgfragment.check(R.id.btninfo);
            rbfriend.setChecked(false);
            rbmanage.setChecked(false);
            rbsport.setChecked(false);
            rgfragment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                    switch (checkId) {
                        case R.id.btnsport:                                                         //运动测试
                            MTextUtils.showInfo(MainActivity.this, "请绑定设备");
                            rbsport.setChecked(false);
                            rbinfo.setChecked(true);
                            rbinfo.setTextColor(Color.parseColor("#FF3F00"));
                            break;
                        case R.id.btnmanage:                                    //提醒管理
                            MTextUtils.showInfo(MainActivity.this, "请绑定设备");
                            rbmanage.setChecked(false);
                            rbinfo.setTextColor(Color.parseColor("#FF3F00"));
                            rbinfo.setChecked(true);
                            break;
                        case R.id.btnfriend:                                    //朋友
                            MTextUtils.showInfo(MainActivity.this, "请绑定设备");
                            rbfriend.setChecked(false);
                            rbinfo.setChecked(true);
                            rbinfo.setTextColor(Color.parseColor("#FF3F00"));
                            break;
                        case R.id.btninfo:                                                  //用户信息
                            topTitle.titleIvReturn.setVisibility(View.GONE);
                            userInfoFragment.setImei(imei);                                //传递IMEI值到个人信息界面
                            loadContent(userInfoFragment);
                            rbsport.setTextColor(Color.parseColor("#ffffff"));
                            rbinfo.setTextColor(Color.parseColor("#FF3F00"));
                            rbmanage.setTextColor(Color.parseColor("#ffffff"));
                            break;
                    }
                }
            });
        } else {
            // RadioGroup.check does nothing when the id is already checked, so after the first
            // resume no tab handler runs; the left icon is therefore restored explicitly.
            rgfragment.check(R.id.btnsport);
            topTitle.titleIvReturn.setVisibility(View.VISIBLE);
            topTitle.setTitleIvReturn(R.drawable.btn_sport_selector);
        }
        Message msg = new Message();
        msg.what = 2;
        handler.sendMessage(msg);
    }


    /**
     * Set from the version reply when it is not OK; cases 3 and 9 read it.
     */
    String info;
    String version = "";      //本地版本号


    /**
     * Message codes: 0 and 1 set the right icon's normal or unread image, 2 sends login, 3 shows
     * info, 4 finishes login, 5 shows the update dialog, and 9 handles a refused version check.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    topTitle.setTitleIvRight(R.mipmap.message_normal);
                    break;
                case 1:
                    topTitle.setTitleIvRight(R.mipmap.message_preesed_no);
                    break;

                case 2:
                    OkHttp.enqueue("https://api.example:8081/user/login", new FormBody.Builder().add("jiekounum", "1").add("token", token).build(), Callback(MainActivity.login));
                    break;
                case 3:
                    MTextUtils.showInfo(MainActivity.this, info);
                    break;

                /**
                 * 更新程序的代码
                 */
                case 5:
                    // The dialog cannot be dismissed by back or by tapping outside, so the user
                    // must pick one of the two buttons.
                    final ArrlyDialog dialog = new ArrlyDialog(context);
                    dialog.setTvtitlber("版本更新");
                    dialog.setCancelable(false);
                    dialog.setTvmsg("本软件有最新版本，是否进行版本更新？");
                    dialog.getBtnsure().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View listener) {
                            // The first two characters of the file position are dropped before it
                            // is appended to the server base; for example "./apk/a.apk" becomes
                            // "apk/a.apk".
                            String downloadUrl = "https://api.example:8081/" + updataBean.getFileposition().substring(2, updataBean.getFileposition().length());
                            Log.i("data>", downloadUrl);
                            Uri uri = Uri.parse(downloadUrl);
                            // ACTION_VIEW passes the URL to whichever installed app handles it,
                            // typically a browser that downloads the file.
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            dialog.dissmiss();

                        }
                    });
                    dialog.getBtncancel().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View listener) {
                            // When isupdate is "1", declining kills the process, so the app cannot
                            // be used without updating; any other value just closes the dialog.
                            if ("1".equals(updataBean.getIsupdate())) {
                                //强制更新
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);   //常规java、c#的标准退出法，返回值为0代表正常退出
                            } else {
                                dialog.dissmiss();
                            }
                        }
                    });
                    dialog.show();
                    break;
                case 9:
                    if ("已经".equals(info.substring(0, 2))) {

                    }
                    break;
                case 4:
                    // Registers the user id as the JPush alias so pushes can be addressed to this
                    // user.
                    JPushInterface.setAlias(MainActivity.this, loginBean.getYonghu().getUseryonghuid(), null); //设置别名
                    if ("no".equals(no)) {
                        // Unbound users are sent to BindActivity unless this screen was opened by
                        // the binding flow itself.
                        if(!MDBIND.equals(TzBind)) {
                            Intent intent = new Intent(MainActivity.this, BindActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        // With a device bound, the sport tab is selected and the user-info
                        // fragment receives the user and IMEI from login.
                        rgfragment.check(R.id.btnsport);

                        topTitle.titleIvReturn.setVisibility(View.VISIBLE);
                        topTitle.setTitleIvReturn(R.drawable.btn_sport_selector);
                        userInfoFragment.setuser(useryonghu);
                        userInfoFragment.setImei(imei);       //设置imei值到fragment
                    }
                    // The version check runs after every completed login, on both branches.
                    getupData();
                    break;

            }
        }
    };

    /**
     * Sends the installed versionCode as appnum to the version endpoint. If the package lookup or
     * the request setup throws, the error is only logged and no check happens.
     */
    private void getupData() {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionCode + "";
            OkHttp.enqueue("https://api.example:8081/set/mobbanben", new FormBody.Builder().add("jiekounum", "1").add("/mobbanben", "andorid").add("appnum", version).build(), Callback(1005));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press (repeat count 0) is consumed, so back never leaves the home screen;
        // repeated events from a held key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
