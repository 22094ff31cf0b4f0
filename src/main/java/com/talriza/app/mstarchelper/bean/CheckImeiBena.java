package com.talriza.app.mstarchelper.bean;

/**
 * A watch looked up by its IMEI before binding.
 */
public class CheckImeiBena {
    private String imei;
    private String zhongleimc;
    private String leixingmc;

    public String getImei() {
        return imei;
    }

    public String getZhongleimc() {
        return zhongleimc;
    }

    public String getLeixingmc() {
        return leixingmc;
    }
}
