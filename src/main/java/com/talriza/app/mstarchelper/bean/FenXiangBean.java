package com.talriza.app.mstarchelper.bean;

import java.util.ArrayList;

/**
 * What the share screen shows: the user, the steps, the rank and the pictures.
 */
public class FenXiangBean {
    private String nicheng;
    private String bushu;
    private String mingci;
    private String tupianchuo;
    private String touxiangurl;
    private ArrayList<ShareImgBean> tupianlist;

    public String getNicheng() {
        return nicheng;
    }

    public String getBushu() {
        return bushu;
    }

    public String getMingci() {
        return mingci;
    }

    public String getTupianchuo() {
        return tupianchuo;
    }

    public String getTouxiangurl() {
        return touxiangurl;
    }

    public ArrayList<ShareImgBean> getTupianlist() {
        return tupianlist;
    }
}
