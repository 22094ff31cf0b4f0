/*
 * Plain holder of eleven string fields with one getter and one setter each. Values are stored
 * exactly as given, so numeric-looking or flag-looking fields such as versionnum and isupdate must
 * be parsed by the caller. Field declarations are spread among and after the accessors, which Java
 * allows because fields are visible throughout the class body.
 */
package com.talriza.app.mstarchelper.bean;

public class isUpdataBean {
    private String mobbanbenid;
    private String apptype;

    public String getMobbanbenid() {
        return mobbanbenid;
    }

    public void setMobbanbenid(String mobbanbenid) {
        this.mobbanbenid = mobbanbenid;
    }

    public String getPhonetype() {
        return phonetype;
    }

    public void setPhonetype(String phonetype) {
        this.phonetype = phonetype;
    }

    public String getVersionname() {
        return versionname;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    /**
     * Held as a String, so comparing two values with compareTo orders them as text: "9" sorts
     * after "10", while converting with Integer.parseInt first gives numeric order.
     */
    public String getVersionnum() {
        return versionnum;
    }

    public void setVersionnum(String versionnum) {
        this.versionnum = versionnum;
    }

    public String getFileposition() {
        return fileposition;
    }

    public void setFileposition(String fileposition) {
        this.fileposition = fileposition;
    }

    /**
     * Returned as stored text; nothing here maps it to a boolean, so callers compare it against
     * whatever string the producer sends.
     */
    public String getIsupdate() {
        return isupdate;
    }

    public void setIsupdate(String isupdate) {
        this.isupdate = isupdate;
    }

    public String getFabushijian() {
        return fabushijian;
    }

    public void setFabushijian(String fabushijian) {
        this.fabushijian = fabushijian;
    }

    public String getBeizhu() {
        return beizhu;
    }

    public void setBeizhu(String beizhu) {
        this.beizhu = beizhu;
    }
    private String phonetype;
    private String versionname;
    private String versionnum;
    private String fileposition;
    private String isupdate;
    private String fabushijian;
    private String beizhu;

    public String getApptype() {
        return apptype;
    }

    public void setApptype(String apptype) {
        this.apptype = apptype;
    }

    public String getCreatedon() {
        return createdon;
    }

    public void setCreatedon(String createdon) {
        this.createdon = createdon;
    }

    public String getUpdatedon() {
        return updatedon;
    }

    public void setUpdatedon(String updatedon) {
        this.updatedon = updatedon;
    }


    private String createdon;
    private String updatedon;

}
