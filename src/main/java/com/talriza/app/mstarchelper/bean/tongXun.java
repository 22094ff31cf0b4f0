/*
 * Serializable holder of four strings, an int id and three boolean flags, each behind a plain
 * accessor. The boolean readers are ishaoyou(), ismiaoyou() and isClick(), and each reads its own
 * field, so setting one flag never changes another.
 */
package com.talriza.app.mstarchelper.bean;

import java.io.Serializable;

public class tongXun implements Serializable {
    /**
     * ismiaoyou and ishaoyou are separate fields with separate accessors, and both start false.
     */
    private boolean ismiaoyou;
    private String tongxunname;
    private String touxiang;
    private String nicheng;
    private String shouji;

    public boolean ishaoyou() {
        return ishaoyou;
    }

    public void setIshaoyou(boolean ishaoyou) {
        this.ishaoyou = ishaoyou;
    }

    public String getShouji() {
        return shouji;
    }

    public void setShouji(String shouji) {
        this.shouji = shouji;
    }

    private boolean ishaoyou;

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    private boolean isClick;

    public int getUseryonghuid() {
        return useryonghuid;
    }

    public void setUseryonghuid(int useryonghuid) {
        this.useryonghuid = useryonghuid;
    }

    /**
     * An int id, matching JuLiBean and Useryonghudaiqueren but not Useryonghu, which keeps its id
     * as a String.
     */
    private int useryonghuid;

    public boolean ismiaoyou() {
        return ismiaoyou;
    }

    public void setIsmiaoyou(boolean ismiaoyou) {
        this.ismiaoyou = ismiaoyou;
    }


    public String getTongxunname() {
        return tongxunname;
    }

    public void setTongxunname(String tongxunname) {
        this.tongxunname = tongxunname;
    }

    public String getTouxiang() {
        return touxiang;
    }

    public void setTouxiang(String touxiang) {
        this.touxiang = touxiang;
    }

    public String getNicheng() {
        return nicheng;
    }

    public void setNicheng(String nicheng) {
        this.nicheng = nicheng;
    }
}
