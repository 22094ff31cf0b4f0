package com.talriza.app.mstarchelper.bean;

/**
 * Steps of one hour or day; riqi is "yyyy/M/d H:mm:ss".
 */
public class G6syundong {
    private int bushu;
    private String riqi;
    private String g6ssyundongid;

    public int getBushu() {
        return bushu;
    }

    public String getRiqi() {
        return riqi;
    }

    public String getG6ssyundongid() {
        return g6ssyundongid;
    }
}
