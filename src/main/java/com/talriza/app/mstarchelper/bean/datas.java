/*
 * Serializable holder of the ishava flag, false by default, and a list of Useryonghu that stays
 * null until setYonghulist is called and is then kept by reference.
 */
package com.talriza.app.mstarchelper.bean;

import java.io.Serializable;
import java.util.List;

public class datas implements Serializable {
    public boolean ishava() {
        return ishava;
    }

    public void setIshava(boolean ishava) {
        this.ishava = ishava;
    }

    private boolean ishava; // 是否存在

    public List<Useryonghu> getYonghulist() {
        return yonghulist;
    }

    public void setYonghulist(List<Useryonghu> yonghulist) {
        this.yonghulist = yonghulist;
    }

    private List<Useryonghu> yonghulist;
}
