package com.talriza.app.mstarchelper.bean;

import java.io.Serializable;

/**
 * One GPS point of a sport session, with the speed there.
 */
public class G6mapgps implements Serializable {
    private String speed;
    private String googlepx;
    private String googlepy;

    public String getSpeed() {
        return speed;
    }

    public String getGooglepx() {
        return googlepx;
    }

    public String getGooglepy() {
        return googlepy;
    }
}
