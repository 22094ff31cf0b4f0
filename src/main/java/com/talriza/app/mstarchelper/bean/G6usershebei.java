package com.talriza.app.mstarchelper.bean;

import java.io.Serializable;

/**
 * The watch bound to the user.
 */
public class G6usershebei implements Serializable {
    private String imei;
    private String shebeileixing;
    private String shebeixinghao;
    private String xitongbanben;

    public String getImei() {
        return imei;
    }

    public String getShebeileixing() {
        return shebeileixing;
    }

    public String getShebeixinghao() {
        return shebeixinghao;
    }

    public String getXitongbanben() {
        return xitongbanben;
    }
}
