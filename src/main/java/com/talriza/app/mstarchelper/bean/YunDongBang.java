/*
 * Serializable holder of one entry with two strings and four ints. The ints are primitives, so
 * unset counts and rankings read as 0.
 */
package com.talriza.app.mstarchelper.bean;

import java.io.Serializable;

public class YunDongBang implements Serializable {
    /**
     * An int, so no value above Integer.MAX_VALUE can be held; setBushu stores whatever int it is
     * given, negatives included.
     */
    private int bushu;
    private String nicheng;
    private String touxiang;
    private int isme;//1是本人 0不是本人
    private int czongpaiming;//超越总排名
    private int chaoyoupaiming;//本人的超越排名

    public String getNicheng() {
        return nicheng;
    }

    public void setNicheng(String nicheng) {
        this.nicheng = nicheng;
    }

    public int getBushu() {
        return bushu;
    }

    public void setBushu(int bushu) {
        this.bushu = bushu;
    }

    /**
     * Returns the raw int, so a value other than 1 or 0 is passed through as is.
     */
    public int getIsme() {
        return isme;
    }

    public void setIsme(int isme) {
        this.isme = isme;
    }

    public int getCzongpaiming() {
        return czongpaiming;
    }

    public void setCzongpaiming(int czongpaiming) {
        this.czongpaiming = czongpaiming;
    }

    public String getTouxiang() {
        return touxiang;
    }

    public void setTouxiang(String touxiang) {
        this.touxiang = touxiang;
    }

    public int getChaoyoupaiming() {
        return chaoyoupaiming;
    }

    public void setChaoyoupaiming(int chaoyoupaiming) {
        this.chaoyoupaiming = chaoyoupaiming;
    }
}
