/*
 * Serializable pair of two strings, filled either through the two-argument constructor or through
 * the no-argument constructor followed by the setters.
 */
package com.talriza.app.mstarchelper.bean;

import java.io.Serializable;

public class LianXiRenBean implements Serializable {
    private String name;
    private String shouji;

    /**
     * Leaves both fields null until the setters are called.
     */
    public LianXiRenBean() {
    }

    public LianXiRenBean(String name, String shouji) {
        this.name = name;
        this.shouji = shouji;
    }

    public String getShouji() {
        return shouji;
    }

    public void setShouji(String shouji) {
        this.shouji = shouji;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
