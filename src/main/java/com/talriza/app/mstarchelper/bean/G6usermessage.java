package com.talriza.app.mstarchelper.bean;

/**
 * A message to the user; zhuangtai "0" is unread.
 */
public class G6usermessage {
    private String riqi;
    private String zhuangtai;
    private String neirong;

    public String getRiqi() {
        return riqi;
    }

    public String getZhuangtai() {
        return zhuangtai;
    }

    public String getNeirong() {
        return neirong;
    }
}
