/*
 * Exposes an array to a wheel as strings. An out-of-range index gives null, which WheelView2 skips
 * when drawing.
 */
package com.talriza.app.mstarchelper.widget;

/**
 * 数组数据的滚轮适配器。
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < items.length) {
			return String.valueOf(items[index]);
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (T item : items) {
			// Width hint in characters: the length of the longest String.valueOf form among the
			// items.
			max = Math.max(max, String.valueOf(item).length());
		}
		return max;
	}
}
