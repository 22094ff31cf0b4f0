package com.talriza.app.mstarchelper.bean;

/**
 * A feedback entry of the user.
 */
public class G6yonghuyijian {
    private String g6useryijianid;
    private String leibie;
    private String neirong;

    public String getG6useryijianid() {
        return g6useryijianid;
    }

    public String getLeibie() {
        return leibie;
    }

    public String getNeirong() {
        return neirong;
    }
}
