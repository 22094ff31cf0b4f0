package com.talriza.app.mstarchelper.bean;

/**
 * A schedule entry; zhendong and liangping are "1" when on.
 */
public class G6richeng {
    private String g6richengid;
    private String shijian;
    private String neirong;
    private String zhendong;
    private String liangping;

    public String getG6richengid() {
        return g6richengid;
    }

    public String getShijian() {
        return shijian;
    }

    public String getNeirong() {
        return neirong;
    }

    public String getZhendong() {
        return zhendong;
    }

    public String getLiangping() {
        return liangping;
    }
}
