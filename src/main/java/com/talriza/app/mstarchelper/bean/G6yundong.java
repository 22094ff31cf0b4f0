package com.talriza.app.mstarchelper.bean;

/**
 * One sport session.
 */
public class G6yundong {
    private String g6yundongid;
    private int moshi;
    private int bushu;
    private int xinlv;
    private String kaishishijian;
    private String jieshushijian;
    private double kaluli;
    private double juli;
    private String riqi;

    public String getG6yundongid() {
        return g6yundongid;
    }

    public int getMoshi() {
        return moshi;
    }

    public int getBushu() {
        return bushu;
    }

    public int getXinlv() {
        return xinlv;
    }

    public String getKaishishijian() {
        return kaishishijian;
    }

    public String getJieshushijian() {
        return jieshushijian;
    }

    public double getKaluli() {
        return kaluli;
    }

    public double getJuli() {
        return juli;
    }

    public String getRiqi() {
        return riqi;
    }
}
