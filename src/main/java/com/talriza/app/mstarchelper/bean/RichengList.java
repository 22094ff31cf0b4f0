/*
 * Pairs one riqi string with an ArrayList of G6richeng; both fields are public, so callers may
 * bypass the accessors, and the list is kept by reference.
 */
package com.talriza.app.mstarchelper.bean;

import java.util.ArrayList;

public class RichengList {
	public String riqi;
	public ArrayList<G6richeng> richengdatas;

    public String getRiqi() {
        return riqi;
    }

    public void setRiqi(String riqi) {
        this.riqi = riqi;
    }

    public ArrayList<G6richeng> getRichengdatas() {
        return richengdatas;
    }

    public void setRichengdatas(ArrayList<G6richeng> richengdatas) {
        this.richengdatas = richengdatas;
    }
}
