/*
 * Serializable data holder with seven text or int fields and two boolean flags, read and written
 * through plain accessors that never check or convert values. Any string left unset stays null and
 * the int id stays 0.
 */
package com.talriza.app.mstarchelper.bean;

import java.io.Serializable;

public class JuLiBean implements Serializable {
    private String nicheng;
    private int  useryonghuid;
    private String juli;
    private String touxiang;
    private String riqi;
    private String sex;
    private String age;

    /**
     * Reads isClicked, not the public isok field; the two flags are independent and both start
     * false.
     */
    public boolean isClick() {
        return isClicked;
    }

    public void setClick(boolean click) {
        isClicked = click;
    }

    /**
     * Public and without accessors, so callers set and read it directly.
     */
    public boolean isok;
    private boolean isClicked;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getNicheng() {
        return nicheng;
    }

    public void setNicheng(String nicheng) {
        this.nicheng = nicheng;
    }

    public int getUseryonghuid() {
        return useryonghuid;
    }

    public void setUseryonghuid(int useryonghuid) {
        this.useryonghuid = useryonghuid;
    }

    public String getTouxiang() {
        return touxiang;
    }

    public void setTouxiang(String touxiang) {
        this.touxiang = touxiang;
    }

    public String getRiqi() {
        return riqi;
    }

    public void setRiqi(String riqi) {
        this.riqi = riqi;
    }

    public String getJuli() {
        return juli;
    }

    public void setJuli(String juli) {
        this.juli = juli;
    }
}
