package com.talriza.app.mstarchelper.bean;

/**
 * Today's figures on the sport page.
 */
public class HomepageData {
    private int bushu;
    private double kaluli;
    private double juli;
    private int haoyoupaiming;
    private String ismessages;

    public int getBushu() {
        return bushu;
    }

    public double getKaluli() {
        return kaluli;
    }

    public double getJuli() {
        return juli;
    }

    public int getHaoyoupaiming() {
        return haoyoupaiming;
    }

    public String getIsmessages() {
        return ismessages;
    }
}
