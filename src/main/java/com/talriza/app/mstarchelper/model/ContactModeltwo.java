/*
 * Mutable contact record like ContactModel, except that its selection flag is a nullable Boolean.
 */
package com.talriza.app.mstarchelper.model;

/**
 * 联系人
 */
public class ContactModeltwo {
    private String xingming;//名称
    private String dianhua;//电话
    private String beizhu;//备注

    /**
     * Returns null until setSelected is called, so callers that unbox it in a condition must set
     * it first.
     */
    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    private Boolean selected;          //该内容是否被选中

    public String getBeizhu() {
        return beizhu;
    }

    public void setBeizhu(String beizhu) {
        this.beizhu = beizhu;
    }

    public ContactModeltwo(String name, String phone, String beizhu) {
        this.xingming = name;
        this.dianhua = phone;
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

    /**
     * Leaves every field null, beizhu included, unlike ContactModel, which defaults it to an empty
     * string.
     */
    public ContactModeltwo() {
    }

    @Override
    public String toString() {
        // selected is not part of the printed form.
        return "{" +
                "beizhu=" + beizhu +
                ", name='" + xingming + '\'' +
                ", phone='" + dianhua + '\'' +
                '}';
    }
}
