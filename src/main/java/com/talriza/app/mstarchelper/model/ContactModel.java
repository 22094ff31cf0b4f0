/*
 * Mutable holder for one contact's name, phone, beizhu note and a check flag.
 */
package com.talriza.app.mstarchelper.model;

public class ContactModel {
    private String xingming;
    private String dianhua;
    /**
     * Starts as an empty string only with the no-argument constructor. The three-argument one
     * stores whatever is passed, including null.
     */
    private String beizhu = "";
    private boolean isCheck;

    public ContactModel() {
    }

    public ContactModel(String name, String phone, String beizhu) {
        this.xingming = name;
        this.dianhua = phone;
        this.beizhu = beizhu;
    }

    public boolean isCheck() {
        return isCheck;
    }
    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getBeizhu() {
        return beizhu;
    }

    public void setBeizhu(String beizhu) {
        this.beizhu = beizhu;
    }


    public String getName() {
        return xingming;
    }

    public void setName(String name) {
        this.xingming = name;
    }

    public String getPhone() {
        return dianhua;
    }

    public void setPhone(String phone) {
        this.dianhua = phone;
    }

    @Override
    public String toString() {
        // The check flag is left out, so two contacts that differ only in isCheck print the same.
        return "{" +
                "beizhu=" + beizhu +
                ", name='" + xingming + '\'' +
                ", phone='" + dianhua + '\'' +
                '}';
    }
}
