/*
 * Holds eight string fields behind plain accessors. It does not implement Serializable, so Java
 * serialization of a serializable object that holds a non-null instance fails with
 * NotSerializableException.
 */
package com.talriza.app.mstarchelper.bean;

public class ShareImgBean {
    private String id ;
    private String cno;
    private String cname;
    private String curl;
    private String createdon;
    private String updatedon;
    /**
     * Six of these fields share their names and accessor spellings with Mx_XingQu; only
     * cshebeitype and ctupiantype are its own, and Mx_XingQu has curl2 in their place.
     */
    private String cshebeitype;
    private String ctupiantype;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getcNo() {
        return cno;
    }

    public void setcNo(String cNo) {
        this.cno = cNo;
    }

    public String getcName() {
        return cname;
    }

    public void setcName(String cName) {
        this.cname = cName;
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

    public String getcShebeitype() {
        return cshebeitype;
    }

    public void setcShebeitype(String cShebeitype) {
        this.cshebeitype  = cShebeitype;
    }

    public String getcTupiantype(){
        return ctupiantype;
    }

    public void setcTupiantype(String cTupiantype) {
        this.ctupiantype = cTupiantype;
    }
}
