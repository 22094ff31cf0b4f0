package com.talriza.app.mstarchelper.bean;

import java.util.List;

/**
 * A user recommended by shared interests; click is the screen's own mark of the chosen one.
 */
public class xingqutuijian {
    private String touxiang;
    private String nicheng;
    private String age;
    private String sex;
    private List<String> xingqulist;
    private String useryonghuid;
    private transient boolean click;

    public String getTouxiang() {
        return touxiang;
    }

    public String getNicheng() {
        return nicheng;
    }

    public String getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }

    public List<String> getXingqulist() {
        return xingqulist;
    }

    public String getUseryonghuid() {
        return useryonghuid;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
