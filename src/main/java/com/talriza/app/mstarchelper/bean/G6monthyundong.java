package com.talriza.app.mstarchelper.bean;

/**
 * Steps of one month.
 */
public class G6monthyundong {
    private int bushu;
    private int month;

    public int getBushu() {
        return bushu;
    }

    public int getMonth() {
        return month;
    }
}
