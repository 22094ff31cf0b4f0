/*
 * Pairs one riqi string with an ArrayList of G6yundong; the list accessors are named getG6yundong
 * and setG6yundong rather than after the yundongdatas field.
 */
package com.talriza.app.mstarchelper.bean;

import java.util.ArrayList;

public class YundongList {
	private String riqi;
	private ArrayList<G6yundong> yundongdatas;

    public ArrayList<G6yundong> getG6yundong() {
        return yundongdatas;
    }

    public void setG6yundong(ArrayList<G6yundong> yundongdatas) {
        this.yundongdatas = yundongdatas;
    }

    public String getRiqi() {
        return riqi;
    }

    public void setRiqi(String riqi) {
        this.riqi = riqi;
    }
}
