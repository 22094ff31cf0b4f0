/*
 * Serializable holder that groups a token string, a G6usershebei, a Useryonghu and a list of
 * Mx_XingQu, each stored and returned by reference with no copying or null checks.
 */
package com.talriza.app.mstarchelper.bean;

import java.io.Serializable;
import java.util.List;

public class LoginBean implements Serializable {

    /**
     * Declared explicitly, so adding or removing fields keeps the stream id the same instead of
     * changing a computed one.
     */
    private static final long serialVersionUID = 113344612005377695L;
    private String token;
    private G6usershebei shebei;
    private Useryonghu yonghu;
    public List<Mx_XingQu> xingqulist;

    public G6usershebei getShebei() {
        return shebei;
    }

    public void setShebei(G6usershebei shebei) {
        this.shebei = shebei;
    }

    public Useryonghu getYonghu() {
        return yonghu;
    }

    public void setYonghu(Useryonghu yonghu) {
        this.yonghu = yonghu;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<Mx_XingQu> getXingqulist() {
        return xingqulist;
    }

    public void setXingqulist(List<Mx_XingQu> xingqulist) {
        this.xingqulist = xingqulist;
    }


}
