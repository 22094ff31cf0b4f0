/*
 * Serializable holder of an int id and four strings with plain accessors; the claiyuan accessors
 * appear before its field but behave the same as the others.
 */
package com.talriza.app.mstarchelper.bean;

import java.io.Serializable;

public class Useryonghudaiqueren implements Serializable {

    /**
     * An int, so an id that was never set reads as 0, which callers cannot tell apart from a real
     * id of 0.
     */
    private int useryonghuid;
    private String nicheng;
    private String cmemo;
    private String touxiang;

    public String getClaiyuan() {
        return claiyuan;
    }

    public void setClaiyuan(String claiyuan) {
        this.claiyuan = claiyuan;
    }

    private String claiyuan;

    public int getUseryonghuid() {
        return useryonghuid;
    }

    public void setUseryonghuid(int useryonghuid) {
        this.useryonghuid = useryonghuid;
    }

    public String getNicheng() {
        return nicheng;
    }

    public void setNicheng(String nicheng) {
        this.nicheng = nicheng;
    }

    public String getCmemo() {
        return cmemo;
    }

    public void setCmemo(String cmemo) {
        this.cmemo = cmemo;
    }

    public String getTouxiang() {
        return touxiang;
    }

    public void setTouxiang(String touxiang) {
        this.touxiang = touxiang;
    }
}
