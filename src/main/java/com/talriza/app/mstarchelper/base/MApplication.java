package com.talriza.app.mstarchelper.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.talriza.app.mstarchelper.bean.CheckImeiBena;
import com.talriza.app.mstarchelper.bean.G6usershebei;
import com.talriza.app.mstarchelper.bean.LoginBean;
import com.talriza.app.mstarchelper.bean.Mx_XingQu;

import java.util.ArrayList;
import java.util.List;

/** 保存登录信息，各页面共用的数据 */
public class MApplication extends Application {
    private static MApplication instance;

    private SharedPreferences sp;
    private String token;
    private LoginBean user;
    private List<Mx_XingQu> xingqu = new ArrayList<>();
    private CheckImeiBena checkImeiBena;
    private String time;
    private boolean wifiset;

    public static MApplication share() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sp = getSharedPreferences("mstar", Context.MODE_PRIVATE);
    }

    /** 没有保存时为"token" */
    public String getShareToken() {
        return sp.getString("token", "token");
    }

    public String getShareTokenData() {
        return getShareToken();
    }

    /** 登录后保存token和imei */
    public void setData(String token, String imei) {
        sp.edit().putString("token", token).putString("imei", imei).apply();
    }

    public String getZhanghao() {
        return sp.getString("zhanghao", "");
    }

    public void setZhanghao(String zhanghao) {
        sp.edit().putString("zhanghao", zhanghao).apply();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public LoginBean getUser_2() {
        return user;
    }

    public void setUser(LoginBean user) {
        this.user = user;
    }

    public void setShebei(G6usershebei shebei) {
    }

    public List<Mx_XingQu> getXingQu() {
        return xingqu;
    }

    public void setXingQu(List<Mx_XingQu> xingqu) {
        this.xingqu = xingqu != null ? xingqu : new ArrayList<Mx_XingQu>();
    }

    public CheckImeiBena getCheckImeiBena() {
        return checkImeiBena;
    }

    public void setCheckImeiBena(CheckImeiBena checkImeiBena) {
        this.checkImeiBena = checkImeiBena;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isWifiset() {
        return wifiset;
    }

    public void setWifiset(boolean wifiset) {
        this.wifiset = wifiset;
    }
}
