/*
 * Bundles an ArrayList of G6mapgps, an ArrayList of G6xinlv and one G6yundong with four int
 * values. The lists are stored and returned by reference, so changes made through a getter's
 * result show up in this object.
 */
package com.talriza.app.mstarchelper.bean;

import java.util.ArrayList;

public class YundongData { 
	private ArrayList<G6mapgps> gpsdata;
	private ArrayList<G6xinlv> xinlvdata;
	private G6yundong yundongdata;
	/**
	 * maxxinlv, pingjunxinlv, shichang and moshi are set independently; nothing here derives them
	 * from xinlvdata, so they stay 0 until a setter is called.
	 */
	private int maxxinlv;
    private int pingjunxinlv;
	private int shichang; 
        private int moshi;
        public ArrayList<G6mapgps> getGPSData() {
		return gpsdata;
	}
	public void setGPSData(ArrayList<G6mapgps> gpsdata) {
		this.gpsdata = gpsdata;
	}
	public int getMaxxinlv() {
		return maxxinlv;
	}
	public void setMaxxinlv(int maxxinlv) {
		this.maxxinlv = maxxinlv;
	}
	public int getShichang() {
		return shichang;
	}
	public void setShichang(int shichang) {
		this.shichang = shichang;
	}
	public ArrayList<G6xinlv> getXinlvData() {
		return xinlvdata;
	}
	public void setXinlvData(ArrayList<G6xinlv> xinlvdata) {
		this.xinlvdata = xinlvdata;
	}
	public int getPingjunxinlv() {
		return pingjunxinlv;
	}
	public void setPingjunxinlv(int pingjunxinlv) {
		this.pingjunxinlv = pingjunxinlv;
	}
	public G6yundong getYundongData() {
        return yundongdata;
    }
    public void setYundongData(G6yundong yundongData) {
        this.yundongdata = yundongData;
    }
	public int getMoshi() {
		return moshi;
	}
	public void setMoshi(int moshi) {
		this.moshi = moshi;
	} 
}
