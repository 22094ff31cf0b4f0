/*
 * Three strings with plain accessors and no Serializable marker; status is free text, so any
 * comparison on it has to match the exact string the producer wrote.
 */
package com.talriza.app.mstarchelper.bean;

public class WifiAlassListBean {
    private String mingcheng;
    private String mima;
    private String status;

    public String getMingcheng() {
        return mingcheng;
    }

    public void setMingcheng(String mingcheng) {
        this.mingcheng = mingcheng;
    }

    public String getMima() {
        return mima;
    }

    public void setMima(String mima) {
        this.mima = mima;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
