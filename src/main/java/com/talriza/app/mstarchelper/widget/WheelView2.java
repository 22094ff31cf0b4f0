/*
 * Wheel that draws the adapter's current item centred between two lines, with neighbours above and
 * below fading with distance. Dragging shifts scrollOffset and steps currentItem each time the
 * offset passes half an item. On release, the remaining offset plus a velocity term is rounded to
 * whole items. Every change of currentItem goes through setCurrentItem, which wraps or clamps the
 * index and notifies the changing listeners.
 */
package com.talriza.app.mstarchelper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.talriza.app.mstarchelper.ui.MViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：显示当前项和上下相邻项，上下拖动/快速滑动切换当前项。
 */
public class WheelView2 extends View {

	/** 文字大小（px），调用方可按屏幕密度修改 */
	public int TEXT_SIZE;
	/** 每项在文字高度之外多出的高度（px） */
	public int ADDITIONAL_ITEM_HEIGHT;

	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private boolean cyclic;
	private int currentItem;
	private float scrollOffset; // 拖动中当前项偏离中心的距离，下为正
	private float lastY;
	private VelocityTracker velocityTracker;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView2(Context context) {
		this(context, null);
	}

	public WheelView2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TEXT_SIZE = MViewUtils.dip2px(context, 18);
		ADDITIONAL_ITEM_HEIGHT = MViewUtils.dip2px(context, 20);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Keeps the current index if the new adapter still has it, otherwise moves to the last item,
	 * without notifying listeners. The drag offset is dropped and the view re-measured because the
	 * widest item may have changed.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = itemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 设置当前项；循环时越界下标回绕，否则取边界值 */
	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// The double modulo handles negatives: with 12 items, -1 becomes 11 and 13 becomes 1.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		// Listeners hear only real changes, with the old and new index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int itemHeight() {
		return TEXT_SIZE + ADDITIONAL_ITEM_HEIGHT;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width allows one TEXT_SIZE per character of the longest item, at least two characters;
		// height fits five items.
		int maxLen = adapter == null ? 2 : Math.max(2, adapter.getMaximumLength());
		int w = resolveSize(maxLen * TEXT_SIZE + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int h = resolveSize(VISIBLE_ITEMS * itemHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = itemsCount();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		int ih = itemHeight();
		// 中间选中框的上下两条线
		paint.setColor(Color.parseColor("#DDDDDD"));
		paint.setStrokeWidth(2);
		canvas.drawLine(0, centerY - ih / 2f, getWidth(), centerY - ih / 2f, paint);
		canvas.drawLine(0, centerY + ih / 2f, getWidth(), centerY + ih / 2f, paint);
		if (count == 0) {
			return;
		}
		paint.setTextSize(TEXT_SIZE);
		float baseline = -(paint.ascent() + paint.descent()) / 2;
		// Draws three rows on each side, one more than the five visible slots need, so a row
		// sliding in during a drag is already painted.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				// In cyclic mode rows wrap around; otherwise rows past either end are left empty.
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * ih + scrollOffset;
			// Alpha is 255 at the centre and falls to 51 at 3.5 items away; one item away gives
			// distance 1/3.5 and alpha 196.
			float distance = Math.min(1f, Math.abs(y - centerY) / (ih * (half + 0.5f)));
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Must come after setColor, which resets alpha to the colour's own value.
			paint.setAlpha((int) (255 * (1f - distance * 0.8f)));
			canvas.drawText(text, centerX, y + baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				if (getParent() != null) {
					// Stops a scrolling parent from taking over the vertical drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				scrollBy(event.getY() - lastY);
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				velocityTracker.computeCurrentVelocity(1000);
				float vy = event.getActionMasked() == MotionEvent.ACTION_UP ? velocityTracker.getYVelocity() : 0;
				// 快速滑动时按速度多走几项，然后对齐到最近的一项
				int shift = Math.round(-(scrollOffset + vy * 0.15f) / itemHeight());
				// Cleared before setCurrentItem, so listeners and the next draw see the item
				// centred.
				scrollOffset = 0;
				setCurrentItem(currentItem + shift);
				velocityTracker.recycle();
				velocityTracker = null;
				break;
		}
		return true;
	}

	/** 拖动 dy 像素，越过半项就切换当前项 */
	private void scrollBy(float dy) {
		// Each half-item crossing steps one item and shifts the offset by a full item, which keeps
		// the text under the finger. With item height 60, a 100 px downward drag from zero steps
		// back twice and leaves an offset of -20.
		int ih = itemHeight();
		scrollOffset += dy;
		while (scrollOffset > ih / 2f && (cyclic || currentItem > 0)) {
			scrollOffset -= ih;
			setCurrentItem(currentItem - 1);
		}
		while (scrollOffset < -ih / 2f && (cyclic || currentItem < itemsCount() - 1)) {
			scrollOffset += ih;
			setCurrentItem(currentItem + 1);
		}
		// 不循环时到头只能稍微拉动
		scrollOffset = Math.max(-ih / 2f, Math.min(ih / 2f, scrollOffset));
		invalidate();
	}
}
