/*
 * Holds two lists of YunDongBang, qianjiu and benrenjiu, each stored and returned by reference and
 * null until set, so callers must check for null before iterating.
 */
package com.talriza.app.mstarchelper.bean;

import java.io.Serializable;
import java.util.List;

public class YunDongBangList implements Serializable {
    private List<YunDongBang> qianjiu;

    public List<YunDongBang> getQianjiu() {
        return qianjiu;
    }

    public void setQianjiu(List<YunDongBang> qianjiu) {
        this.qianjiu = qianjiu;
    }

    public List<YunDongBang> getBenrenjiu() {
        return benrenjiu;
    }

    public void setBenrenjiu(List<YunDongBang> benrenjiu) {
        this.benrenjiu = benrenjiu;
    }

    private List<YunDongBang> benrenjiu;
}
