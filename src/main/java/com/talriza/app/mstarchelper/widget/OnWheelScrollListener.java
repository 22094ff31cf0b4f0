package com.talriza.app.mstarchelper.widget;

/**
 * 滚轮滚动监听接口。
 * <p>The onScrollingStarted() and onScrollingFinished() methods are called when wheel view 
 * is scrolling and is not scrolling respectively.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView2 wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView2 wheel);
}
