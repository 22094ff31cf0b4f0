/*
 * Five string fields, forming two name and psd pairs plus a type, with underscore-named accessors
 * such as getWifi_name that mirror the field names exactly. Mapping by field or by accessor
 * therefore gives the same keys.
 */
package com.talriza.app.mstarchelper.bean;

public class WifiSocketBean {
    private String wifi_name;
    private String wifi_psd;
    private String hot_name;
    private String hot_psd;
    /**
     * Free-form string; nothing here restricts it to a fixed set of values.
     */
    private String type;

    public String getWifi_psd() {
        return wifi_psd;
    }

    public void setWifi_psd(String wifi_psd) {
        this.wifi_psd = wifi_psd;
    }

    public String getWifi_name() {
        return wifi_name;
    }

    public void setWifi_name(String wifi_name) {
        this.wifi_name = wifi_name;
    }

    public String getHot_name() {
        return hot_name;
    }

    public void setHot_name(String hot_name) {
        this.hot_name = hot_name;
    }

    public String getHot_psd() {
        return hot_psd;
    }

    public void setHot_psd(String hot_psd) {
        this.hot_psd = hot_psd;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
