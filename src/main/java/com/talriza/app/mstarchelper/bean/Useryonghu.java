/*
 * Serializable holder of eighteen strings and three ints, each reached through one getter and one
 * setter that store and return the value unchanged. LoginBean and datas hold it by reference, so a
 * change made through a setter is seen by every holder of the same instance. No serialVersionUID
 * is declared, so the stream id is computed from the class shape and changes when fields are added
 * or removed.
 */
package com.talriza.app.mstarchelper.bean;

import java.io.Serializable;

public class Useryonghu implements Serializable {
    private String shouji;
    /**
     * Kept as a String here, while JuLiBean, Useryonghudaiqueren and tongXun store a field of the
     * same name as an int, so moving a value between them needs parsing or formatting.
     */
    private String useryonghuid;
    private String mail;
    private String yanzhengma;
    private String mima;
    private String nicheng;
    /**
     * Primitive int, so an unset value reads as 0 rather than null. JuLiBean keeps its age field
     * as a String, so copying between the two needs Integer.parseInt or String.valueOf, and
     * parseInt throws NumberFormatException on empty or non-numeric text.
     */
    private int age;
    private String touxiang;

    public String getShengri() {
        return shengri;
    }

    public void setShengri(String shengri) {
        this.shengri = shengri;
    }

    private String shengri;
    private String regdate;
    private String zhuangtai;
    private String shebeiid;
    private String huiyuanid;
    private String qqid;
    private String yue;
    private String weixinid;
    private String jifen;
    private String codedue;
    private String sex;
    /**
     * shengao and tizhong are ints with no unit or range check, so any value, negatives included,
     * is accepted.
     */
    private int shengao;
    private int tizhong;

    public String getUseryonghuid() {
        return useryonghuid;
    }

    public void setUseryonghuid(String useryonghuid) {
        this.useryonghuid = useryonghuid;
    }

    public String getNicheng() {
        return nicheng;
    }

    public void setNicheng(String nicheng) {
        this.nicheng = nicheng;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }



    public String getShouji() {
        return shouji;
    }

    public void setShouji(String shouji) {
        this.shouji = shouji;
    }

    public String getYanzhengma() {
        return yanzhengma;
    }

    public void setYanzhengma(String yanzhengma) {
        this.yanzhengma = yanzhengma;
    }

    public String getCodedue() {
        return codedue;
    }

    public void setCodedue(String codedue) {
        this.codedue = codedue;
    }



    public String getMima() {
        return mima;
    }

    public void setMima(String mima) {
        this.mima = mima;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public String getZhuangtai() {
        return zhuangtai;
    }

    public void setZhuangtai(String zhuangtai) {
        this.zhuangtai = zhuangtai;
    }

    public String getTouxiang() {
        return touxiang;
    }

    public void setTouxiang(String touxiang) {
        this.touxiang = touxiang;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getShebeiid() {
        return shebeiid;
    }

    public void setShebeiid(String shebeiid) {
        this.shebeiid = shebeiid;
    }

    public String getHuiyuanid() {
        return huiyuanid;
    }

    public void setHuiyuanid(String huiyuanid) {
        this.huiyuanid = huiyuanid;
    }

    public String getQqid() {
        return qqid;
    }

    public void setQqid(String qqid) {
        this.qqid = qqid;
    }

    public String getYue() {
        return yue;
    }

    public void setYue(String yue) {
        this.yue = yue;
    }

    public String getJifen() {
        return jifen;
    }

    public void setJifen(String jifen) {
        this.jifen = jifen;
    }

    public String getWeixinid() {
        return weixinid;
    }

    public void setWeixinid(String weixinid) {
        this.weixinid = weixinid;
    }

    public int getShengao() {
        return shengao;
    }

    public void setShengao(int shengao) {
        this.shengao = shengao;
    }

    public int getTizhong() {
        return tizhong;
    }

    public void setTizhong(int tizhong) {
        this.tizhong = tizhong;
    }
}
