/*
 * Sorts YunDongBang items by ascending getCzongpaiming() through one lazily created shared
 * instance; for example, 3 against 7 gives -1 and equal values give 0. Because the Comparator is
 * raw, any other element type throws ClassCastException.
 */
package com.talriza.app.mstarchelper.utils;

import com.talriza.app.mstarchelper.bean.YunDongBang;

import java.util.Comparator;

public class ComparatorBean implements Comparator {
	private static ComparatorBean instance = null;

	private ComparatorBean() {

	}

	public static ComparatorBean getInstance() {
		if (instance == null)
			instance = new ComparatorBean();
		return instance;
	}

	@Override
	public int compare(Object leftData, Object rightData) {
		// 按总排名升序比较
		YunDongBang l = (YunDongBang) leftData;
		YunDongBang r = (YunDongBang) rightData;
		int result = 0;
		if (l.getCzongpaiming() > r.getCzongpaiming()) {
			result = 1;
		} else if (l.getCzongpaiming() < r.getCzongpaiming()) {
			result = -1;
		}
		return result;
	}

}
