/*
 * Serializable holder of seven strings whose accessors mostly use a c-prefixed camel-case
 * spelling, such as getcName for field cname. Code that maps by accessor name and code that maps
 * by field name therefore see different property names.
 */
package com.talriza.app.mstarchelper.bean;

import java.io.Serializable;

public class Mx_XingQu implements Serializable {
    private String id;
    private String cno;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String cname;
    private String curl;
    private String createdon;
    private String updatedon;
    private String curl2;

    public String getcName() {
        return cname;
    }

    public void setcName(String cName) {
        this.cname = cName;
    }

    public String getcNo() {
        return cno;
    }

    public void setcNo(String cNo) {
        this.cno = cNo;
    }

    public String getcUrl() {
        return curl;
    }

    public void setcUrl(String cUrl) {
        this.curl = cUrl;
    }

    public String getCreatedOn() {
        return createdon;
    }

    public void setCreatedOn(String createdOn) {
        this.createdon = createdOn;
    }

    public String getUpdatedOn() {
        return updatedon;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedon = updatedOn;
    }

    /**
     * The getter is spelled getcurl2 while the setter is setcUrl2, so the two differ in case and
     * are tied together only by the curl2 field they share.
     */
    public String getcurl2() {
        return curl2;
    }

    public void setcUrl2(String cUrl2) {
        this.curl2 = cUrl2;
    }
}
