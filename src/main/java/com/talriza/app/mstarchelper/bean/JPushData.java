package com.talriza.app.mstarchelper.bean;

/**
 * The extras of a push: whose it is and its type ("WIFI" for the watch's Wi-Fi list).
 */
public class JPushData {
    private String huiyuanid;
    private String type;

    public String getHuiyuanid() {
        return huiyuanid;
    }

    public String getType() {
        return type;
    }
}
