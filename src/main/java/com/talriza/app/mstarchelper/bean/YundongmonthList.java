/*
 * Holds a List of G6monthyundong with zongbushu and avgbushu as ints. Both are only stored, never
 * computed from the list, so they can disagree with it unless the caller keeps them in step.
 */
package com.talriza.app.mstarchelper.bean;

import java.util.List;

public class YundongmonthList {
	private List<G6monthyundong> yundongdatas;
	private int zongbushu;
	private int avgbushu;

	public List<G6monthyundong> getYundongdatas() {
		return yundongdatas;
	}

	public void setYundongdatas(List<G6monthyundong> yundongdatas) {
		this.yundongdatas = yundongdatas;
	}

	public int getZongbushu() {
		return zongbushu;
	}

	public void setZongbushu(int zongbushu) {
		this.zongbushu = zongbushu;
	}

	public int getAvgbushu() {
		return avgbushu;
	}

	public void setAvgbushu(int avgbushu) {
		this.avgbushu = avgbushu;
	}

}
