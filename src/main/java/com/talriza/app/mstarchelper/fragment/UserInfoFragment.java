package com.talriza.app.mstarchelper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.talriza.app.mstarchelper.AboutUsActivity;
import com.talriza.app.mstarchelper.AddContactActivity;
import com.talriza.app.mstarchelper.BindActivity;
import com.talriza.app.mstarchelper.FanKuiActivity;
import com.talriza.app.mstarchelper.LoginActivity;
import com.talriza.app.mstarchelper.MainActivity;
import com.talriza.app.mstarchelper.MyDeviceActivity;
import com.talriza.app.mstarchelper.MyInfoActivity;
import com.talriza.app.mstarchelper.R;
import com.talriza.app.mstarchelper.VersionActivity;
import com.talriza.app.mstarchelper.WifiActivity;
import com.talriza.app.mstarchelper.base.MTextUtils;
import com.talriza.app.mstarchelper.base.RootFragment;
import com.talriza.app.mstarchelper.bean.Useryonghu;
import com.talriza.app.mstarchelper.ui.GeneralText;
import com.talriza.app.mstarchelper.ui.GlideCircleTransform;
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
 * 个人信息页（主页第四个标签）
 */
public class UserInfoFragment extends RootFragment implements View.OnClickListener {
    private ImageView iv_avatar;
    private TextView tv_name;
    private GeneralText gt_info, gt_device, gt_wifi, gt_contact, gt_fankui, gt_version, gt_about;
    private Button btn_logout;

    private String imei = "";
    private Useryonghu useryonghu;

    /**
     * 可在未显示时调用，显示时再用
     */
    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setuser(Useryonghu useryonghu) {
        this.useryonghu = useryonghu;
        if (tv_name != null) {
            showUser();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_info, container, false);
        initView(view);
        return view;
    }

    /**
     * 每次显示时取最新的用户信息（改过昵称后主页也显示新的）
     */
    @Override
    public void onResume() {
        super.onResume();
        OkHttp.enqueue(API.user.mt_yonghu, new FormBody.Builder()
                .add("jiekounum", "1")
                .add("token", app.getShareToken())
                .build(), new CallBack() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final NetBean<Useryonghu, Useryonghu> responseT = new BeanUtils<Useryonghu, Useryonghu>(context, response.body().string(), new TypeToken<NetBean<Useryonghu, Useryonghu>>() {
                }.getType()).getNetBean();
                if (responseT.isOk()) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            setuser(responseT.getData());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tv_name = null;
    }

    private void initView(View v) {
        iv_avatar = (ImageView) v.findViewById(R.id.iv_avatar);
        tv_name = (TextView) v.findViewById(R.id.tv_name);
        gt_info = (GeneralText) v.findViewById(R.id.gt_info);
        gt_device = (GeneralText) v.findViewById(R.id.gt_device);
        gt_wifi = (GeneralText) v.findViewById(R.id.gt_wifi);
        gt_contact = (GeneralText) v.findViewById(R.id.gt_contact);
        gt_fankui = (GeneralText) v.findViewById(R.id.gt_fankui);
        gt_version = (GeneralText) v.findViewById(R.id.gt_version);
        gt_about = (GeneralText) v.findViewById(R.id.gt_about);
        btn_logout = (Button) v.findViewById(R.id.btn_logout);

        gt_info.leftText("个人信息");
        gt_device.leftText("我的设备");
        gt_wifi.leftText("WiFi设置");
        gt_contact.leftText("手表联系人");
        gt_fankui.leftText("意见反馈");
        gt_version.leftText("版本信息");
        gt_about.leftText("关于我们");

        gt_info.setOnClickListener(this);
        gt_device.setOnClickListener(this);
        gt_wifi.setOnClickListener(this);
        gt_contact.setOnClickListener(this);
        gt_fankui.setOnClickListener(this);
        gt_version.setOnClickListener(this);
        gt_about.setOnClickListener(this);
        btn_logout.setOnClickListener(this);
        showUser();
    }

    private void showUser() {
        Useryonghu user = useryonghu;
        if (user == null && app.getUser_2() != null) {
            user = app.getUser_2().getYonghu();
        }
        if (user == null) {
            return;
        }
        tv_name.setText(user.getNicheng());
        Glide.with(this)
                .load("https://api.example:8081/" + user.getTouxiang())
                .centerCrop()
                .placeholder(R.mipmap.default_avatar)
                .crossFade()
                .error(R.mipmap.default_avatar)
                .transform(new GlideCircleTransform(context))
                .into(iv_avatar);
    }

    @Override
    public void onClick(View v) {
        if (v == gt_info) {
            startActivity(new Intent(context, MyInfoActivity.class));
        } else if (v == gt_device) {
            if (MTextUtils.isEmpty(imei)) {
                startActivity(new Intent(context, BindActivity.class));
            } else {
                startActivity(new Intent(context, MyDeviceActivity.class));
            }
        } else if (v == gt_wifi) {
            startActivity(new Intent(context, WifiActivity.class));
        } else if (v == gt_contact) {
            startActivity(new Intent(context, AddContactActivity.class));
        } else if (v == gt_fankui) {
            startActivity(new Intent(context, FanKuiActivity.class));
        } else if (v == gt_version) {
            startActivity(new Intent(context, VersionActivity.class));
        } else if (v == gt_about) {
            startActivity(new Intent(context, AboutUsActivity.class));
        } else if (v == btn_logout) {
            app.setData("token", "");
            startActivity(new Intent(context, LoginActivity.class));
            ((MainActivity) getActivity()).setFinish();
        }
    }
}
