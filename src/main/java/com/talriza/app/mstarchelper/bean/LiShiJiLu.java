package com.talriza.app.mstarchelper.bean;

/**
 * One day of the user's ranking history.
 */
public class LiShiJiLu {
    private int bushu;
    private int paiming;
    private String riqi;

    public int getBushu() {
        return bushu;
    }

    public int getPaiming() {
        return paiming;
    }

    public String getRiqi() {
        return riqi;
    }
}
