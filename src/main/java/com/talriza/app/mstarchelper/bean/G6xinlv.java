package com.talriza.app.mstarchelper.bean;

import java.io.Serializable;

/**
 * One heart rate reading of a sport session.
 */
public class G6xinlv implements Serializable {
    private int xinlv;

    public int getXinlv() {
        return xinlv;
    }
}
