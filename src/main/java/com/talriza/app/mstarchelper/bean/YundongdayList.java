/*
 * Holds an ArrayList of G6syundong with zongbushu as an int and avgbushu as a String.
 */
package com.talriza.app.mstarchelper.bean;

import java.util.ArrayList;

public class YundongdayList {
	private ArrayList<G6syundong> yundongdatas;
	private int zongbushu;
	/**
	 * A String here, while YundongmonthList keeps avgbushu as an int, so code reading both must
	 * convert between them.
	 */
	private String avgbushu;

	public ArrayList<G6syundong> getYundongdatas() {
		return yundongdatas;
	}

	public void setYundongdatas(ArrayList<G6syundong> yundongdatas) {
		this.yundongdatas = yundongdatas;
	}

	public int getZongbushu() {
		return zongbushu;
	}

	public void setZongbushu(int zongbushu) {
		this.zongbushu = zongbushu;
	}

	public String getAvgbushu() {
		return avgbushu;
	}

	public void setAvgbushu(String avgbushu) {
		this.avgbushu = avgbushu;
	}

}
