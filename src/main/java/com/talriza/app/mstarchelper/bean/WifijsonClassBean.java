package com.talriza.app.mstarchelper.bean;

import java.util.ArrayList;

/**
 * The watch's Wi-Fi list pushed after /set/wifi; zhuangtai "1" when it has networks.
 */
public class WifijsonClassBean {
    private String zhuangtai;
    private ArrayList<WifiAlassListBean> wificlasslist;

    public String getZhuangtai() {
        return zhuangtai;
    }

    public ArrayList<WifiAlassListBean> getWificlasslist() {
        return wificlasslist;
    }
}
