package com.talriza.app.mstarchelper.bean;

/**
 * The user's daily step goal.
 */
public class G6yundongshezhi {
    private int bushu;

    public int getBushu() {
        return bushu;
    }
}
