/*
 * Loads a profile from the server for the token held by app, lets the user edit nicheng, sex,
 * shengri, shengao and tizhong through dialogs, and posts the edited values back. Network work and
 * UI refresh are routed through the Handler hd by message code: 0 fetches, 1 redraws, 2 toasts
 * info, 3 submits. The OkHttp callback parses each reply, copies fields into the activity's
 * editable state and posts the next code back to hd. Dialog handlers only change the fields and
 * call showUser, so nothing reaches the server until btn_save posts code 3.
 */
package com.talriza.app.mstarchelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.talriza.app.mstarchelper.base.MTextUtils;
import com.talriza.app.mstarchelper.base.RootActivity;
import com.talriza.app.mstarchelper.bean.Useryonghu;
import com.talriza.app.mstarchelper.customView.ClockViewInterval;
import com.talriza.app.mstarchelper.dialog.ArrlyDialog;
import com.talriza.app.mstarchelper.dialog.InputDialog;
import com.talriza.app.mstarchelper.ui.GeneralText;
import com.talriza.app.mstarchelper.ui.GlideCircleTransform;
import com.talriza.app.mstarchelper.utils.API;
import com.talriza.app.mstarchelper.utils.BeanUtils;
import com.talriza.app.mstarchelper.utils.CallBack;
import com.talriza.app.mstarchelper.utils.NetBean;
import com.talriza.app.mstarchelper.utils.OkHttp;
import com.talriza.app.mstarchelper.widget.SportTimeDialog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * 个人信息：昵称、性别、生日、身高、体重
 */
public class MyInfoActivity extends RootActivity implements View.OnClickListener {
    /**
     * Request codes handed to callback so the shared response handler knows which reply it is
     * parsing; they are separate from hd's message codes 0-3.
     */
    private static final int GET_USER = 1000;
    private static final int UPDATE_USER = 1001;
    private TopTitle topTitle;
    private ImageView iv_avatar;
    private GeneralText gt_nicheng, gt_sex, gt_shengri, gt_shengao, gt_tizhong;
    private Button btn_save;
    /**
     * Read from the launching Intent; when it equals noBind, a successful save opens LoginActivity
     * before this screen finishes.
     */
    private String isBind;
    /**
     * Last fetched profile; it stays null until a GET_USER reply succeeds, and that gates the
     * avatar load in showUser.
     */
    Useryonghu user;
    /**
     * Editable state shown by showUser and submitted by message 3; empty strings until a profile
     * arrives.
     */
    String nicheng = "", sex = "", shengri = "";
    /**
     * Defaults that survive unless the server sends values inside 80-200 and 40-120, which keeps
     * the wheel offsets in showWheel non-negative.
     */
    int shengao = 170, tizhong = 60;
    /**
     * Server info text, written by the callback just before it posts message 2, which toasts it.
     */
    String info = "";

    /**
     * Built in a field initializer during activity construction, so it is bound to the main thread
     * and handleMessage runs there; the callback posts codes 1 and 2 here to get showUser and the
     * toast onto that thread.
     */
    Handler hd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showHd("数据加载中...");
                    // Fetch: the form carries only jiekounum and token, and the reply is routed to
                    // the GET_USER branch of callback.
                    OkHttp.enqueue(API.user.mt_yonghu, new FormBody.Builder()
                            .add("jiekounum", "1")
                            .add("token", app.getShareToken())
                            .build(), callback(GET_USER));
                    break;
                case 1:
                    showUser();
                    break;
                case 2:
                    MTextUtils.showInfo(MyInfoActivity.this, info);
                    break;
                case 3:
                    showHd("数据提交中...");
                    // Submit: sends the current field values, with shengao and tizhong turned into
                    // strings by concatenation; the reply goes to the UPDATE_USER branch.
                    OkHttp.enqueue(API.user.mt_updateyonghu, new FormBody.Builder()
                            .add("jiekounum", "1")
                            .add("token", app.getShareToken())
                            .add(API.user.pr_xingming, nicheng)
                            .add(API.user.pr_sex, sex)
                            .add(API.user.pr_shengri, shengri)
                            .add(API.user.pr_hengao, shengao + "")
                            .add(API.user.pr_tizhong, tizhong + "")
                            .build(), callback(UPDATE_USER));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        isBind = getIntent().getStringExtra("isBind");
        topTitle = (TopTitle) findViewById(R.id.top_title);
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        gt_nicheng = (GeneralText) findViewById(R.id.gt_nicheng);
        gt_sex = (GeneralText) findViewById(R.id.gt_sex);
        gt_shengri = (GeneralText) findViewById(R.id.gt_shengri);
        gt_shengao = (GeneralText) findViewById(R.id.gt_shengao);
        gt_tizhong = (GeneralText) findViewById(R.id.gt_tizhong);
        btn_save = (Button) findViewById(R.id.btn_save);
        topTitle.setTitleContent("个人信息");
        topTitle.setTitleReturn(true, this, false);
        gt_nicheng.leftText("昵称");
        gt_sex.leftText("性别");
        gt_shengri.leftText("生日");
        gt_shengao.leftText("身高");
        gt_tizhong.leftText("体重");
        gt_nicheng.setOnClickListener(this);
        gt_sex.setOnClickListener(this);
        gt_shengri.setOnClickListener(this);
        gt_shengao.setOnClickListener(this);
        gt_tizhong.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        // First load; the rows show nothing from the server until the GET_USER reply posts message
        // 1.
        sendMessage(0);
    }

    private void sendMessage(int what) {
        Message msg = new Message();
        msg.what = what;
        hd.sendMessage(msg);
    }

    /**
     * Redraws every row from the fields, so each picker only needs to set a field and call this.
     * The avatar is requested only once user is set; Glide shows default_avatar while loading and
     * on error, and crops the image to a circle.
     */
    private void showUser() {
        gt_nicheng.rightTextandicon(nicheng, true);
        gt_sex.rightTextandicon(sex, true);
        gt_shengri.setMyInfoData(shengri, "shengri");
        gt_shengao.setMyInfoData(shengao + "", "shengao");
        gt_tizhong.setMyInfoData(tizhong + "", "tizhong");
        if (user != null) {
            Glide.with(this)
                    .load("https://api.example:8081/" + user.getTouxiang())
                    .centerCrop()
                    .placeholder(R.mipmap.default_avatar)
                    .crossFade()
                    .error(R.mipmap.default_avatar)
                    .transform(new GlideCircleTransform(this))
                    .into(iv_avatar);
        }
    }

    @Override
    public void onClick(View v) {
        // Each row opens a picker whose confirm handler writes one field and calls showUser; the
        // values stay local until btn_save.
        if (v == gt_nicheng) {
            final InputDialog dialog = new InputDialog(context);
            dialog.setTvtitlber("昵称");
            dialog.setInput(true);
            dialog.getBtnsure().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String detail = dialog.getdetails();
                    // An empty entry keeps the dialog open and shows a toast, so nicheng cannot be
                    // cleared from here.
                    if (MTextUtils.isEmpty(detail)) {
                        MTextUtils.showInfo(context, "昵称不能为空");
                        return;
                    }
                    nicheng = detail;
                    showUser();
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
        } else if (v == gt_sex) {
            final ArrlyDialog dialog = new ArrlyDialog(context);
            dialog.setTvtitlber("性别");
            dialog.setTvmsg("请选择性别");
            // The two dialog buttons are relabelled as the two choices, so the cancel button picks
            // the second value instead of closing without a change.
            dialog.getBtnsure().setText("男");
            dialog.getBtncancel().setText("女");
            dialog.getBtnsure().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sex = "男";
                    showUser();
                    dialog.dissmiss();
                }
            });
            dialog.getBtncancel().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sex = "女";
                    showUser();
                    dialog.dissmiss();
                }
            });
            dialog.show();
        } else if (v == gt_shengri) {
            final SportTimeDialog dialog = new SportTimeDialog(context);
            // The picker is seeded with the first ten characters of shengri, the length of a date
            // such as 1990-01-01; a shorter value, such as the empty string left by a profile
            // without one, falls back to that date.
            dialog.init(shengri.length() >= 10 ? shengri.substring(0, 10) : "1990-01-01", false);
            dialog.settb("生日");
            dialog.setOnDateTimeChanged(new SportTimeDialog.DateTimeChange() {
                @Override
                public void onDateTimeChange(String dateTime) {
                    shengri = dateTime;
                    showUser();
                    dialog.dissmiss();
                }
            });
        } else if (v == gt_shengao) {
            // The wheel start is the value's offset from the range floor: shengao 170 gives 170 -
            // 80 = 90.
            showWheel("data_shengao", "身高", shengao - 80);
        } else if (v == gt_tizhong) {
            // Same offset rule against a floor of 40: tizhong 60 gives 60 - 40 = 20.
            showWheel("data_tizhong", "体重", tizhong - 40);
        } else if (v == btn_save) {
            // Only an empty nicheng blocks the save; the other fields are sent as they stand, even
            // empty.
            if (MTextUtils.isEmpty(nicheng)) {
                MTextUtils.showInfo(context, "昵称不能为空");
                return;
            }
            sendMessage(3);
        }
    }

    /**
     * 身高(80~200)、体重(40~120)选择，start 为当前值在数据中的起点
     */
    private void showWheel(final String type, String title, int start) {
        // One confirm handler serves both wheels and tells them apart by type: data_shengao writes
        // shengao, and any other type writes tizhong.
        final ClockViewInterval dialog = new ClockViewInterval(context);
        dialog.setType(type, start);
        dialog.setTb(title);
        dialog.getBtncancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dissmiss();
            }
        });
        dialog.getBtnsure().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null selection closes the wheel without a change; a non-null value goes
                // through Integer.parseInt, so the wheel has to return plain digits.
                String value = dialog.getTg();
                if (value != null) {
                    if ("data_shengao".equals(type)) {
                        shengao = Integer.parseInt(value);
                    } else {
                        tizhong = Integer.parseInt(value);
                    }
                    showUser();
                }
                dialog.dissmiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds a fresh callback for each request; requestCode picks the parse branch, and both the
     * failure and response paths call hideHd to clear the progress started by showHd.
     */
    public CallBack callback(final int requestCode) {
        return new CallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                hideHd();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check, so a non-success reply is consumed and
                // then dropped without a toast.
                String ress = response.body().string();
                hideHd();
                if (response.isSuccessful()) {
                    Log.i(">>", ress);
                    if (requestCode == GET_USER) {
                        NetBean<Useryonghu, Useryonghu> responseT = new BeanUtils<Useryonghu, Useryonghu>(MyInfoActivity.this, ress, new TypeToken<NetBean<Useryonghu, Useryonghu>>() {
                        }.getType()).getNetBean();
                        // Fields are copied only when the reply is ok and carries data; otherwise
                        // the server's info is toasted and the current values stay.
                        if (responseT.isOk() && responseT.getData() != null) {
                            user = responseT.getData();
                            // Null strings become empty, so the shengri length check in onClick
                            // and the form builder get "" instead of null.
                            nicheng = user.getNicheng() == null ? "" : user.getNicheng();
                            sex = user.getSex() == null ? "" : user.getSex();
                            shengri = user.getShengri() == null ? "" : user.getShengri();
                            // Out-of-range sizes leave the current values in place; for example, a
                            // shengao of 0 keeps 170.
                            if (user.getShengao() >= 80 && user.getShengao() <= 200) {
                                shengao = user.getShengao();
                            }
                            if (user.getTizhong() >= 40 && user.getTizhong() <= 120) {
                                tizhong = user.getTizhong();
                            }
                            sendMessage(1);
                        } else {
                            info = responseT.getInfo();
                            sendMessage(2);
                        }
                    } else if (requestCode == UPDATE_USER) {
                        NetBean<String, String> responseT = new BeanUtils<String, String>(MyInfoActivity.this, ress, new TypeToken<NetBean<String, String>>() {
                        }.getType()).getNetBean();
                        // The info text is toasted whether or not the save succeeded; on success
                        // the screen finishes, opening LoginActivity first when isBind is noBind.
                        info = responseT.getInfo();
                        sendMessage(2);
                        if (responseT.isOk()) {
                            if ("noBind".equals(isBind)) {
                                startActivity(new Intent(MyInfoActivity.this, LoginActivity.class));
                            }
                            finish();
                        }
                    }
                }
            }
        };
    }
}
