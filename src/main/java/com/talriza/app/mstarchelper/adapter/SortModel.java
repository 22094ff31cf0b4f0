/*
 * Serializable row model holding a name, a phone number, a letter key az and a check state. isLeaf
 * defaults to true and is set false only through the (letter, isLeaf) constructor, and
 * PinyinComparator uses it to order entries that share a letter.
 */
package com.talriza.app.mstarchelper.adapter;

import java.io.Serializable;

public class SortModel implements Serializable {

    public String az;
    private String dianhua;
    private boolean isCheck;
    public String xingming;
    /**
     * Package-private with no getter, so PinyinComparator reads it directly.
     */
    boolean isLeaf =true;

    public SortModel(String letter,boolean isLeaf){
        this.az = letter;
        this.isLeaf = isLeaf;
    }
    public SortModel(){

    }
    public SortModel(String name){
        xingming =  name;
    }

    public SortModel(String name , String dianhua){
        this.xingming = name;
        this.dianhua = dianhua;
    }

    public String getName() {
        return xingming;
    }

    public void setName(String name) {
        this.xingming = name;
    }

    public String getAz() {
        return az;
    }

    public void setAz(String az) {
        this.az = az;
    }

    public String getDianhua() {
        return dianhua;
    }

    public void setDianhua(String dianhua) {
        this.dianhua = dianhua;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
