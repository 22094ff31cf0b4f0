/*
 * Wraps a scrolling child and lets the user drag it down when the list is at its top, or up when
 * it is at its bottom. During the drag every child moves by half the finger distance. Releasing
 * past tipHeight sets refreshing, parks the children at tipHeight and calls the matching listener.
 * The caller must then call the matching complete method, which clears refreshing and moves the
 * children back. While refreshing, touches are neither intercepted nor handled, and dispatchDraw
 * writes a hint in the gap left by the moved children.
 */
package com.talriza.app.mstarchelper.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 包住列表的下拉刷新/上拉加载容器：列表在顶部时下拉松开调用 header 监听，
 * 在底部时上拉松开调用 footer 监听；拉开的空隙里显示一行提示文字。
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    /**
     * Values for mode, which records which edge the current gesture pulls from. It is reset on
     * every down event and after release.
     */
    private static final int NONE = 0, HEADER = 1, FOOTER = 2;

    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;
    private final int touchSlop;
    private final int tipHeight; // 松开即刷新的距离，也是刷新时留出的空隙
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downY;
    /**
     * Current translation of the children: positive for a header pull, negative for a footer pull,
     * and zero at rest. dispatchDraw reads it to place the hint.
     */
    private float offset;
    private int mode = NONE;
    private boolean refreshing;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        tipHeight = MViewUtils.dip2px(context, 40);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(MViewUtils.dip2px(context, 14));
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }

    /**
     * Clears refreshing and moves the children back to zero. Until this or onFooterRefreshComplete
     * is called, every touch passes through untouched.
     */
    public void onHeaderRefreshComplete() {
        refreshing = false;
        setOffset(0);
    }

    public void onFooterRefreshComplete() {
        refreshing = false;
        setOffset(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (refreshing) {
            return false;
        }
        // Records the start point here, because once a child takes the down event this view's
        // onTouchEvent may never see it.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            mode = NONE;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Takes over the gesture only once checkMode picks a mode. After that, events go to
            // onTouchEvent, which measures from the same downY.
            return checkMode(e.getY() - downY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (refreshing) {
            return false;
        }
        // Measured from the last down point, so dy includes the slop already travelled before the
        // mode was chosen.
        float dy = e.getY() - downY;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                mode = NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode != NONE || checkMode(dy)) {
                    // Uses half the finger distance, clamped to the pull's direction. Dragging 100
                    // px down in header mode gives an offset of 50, and moving back above the
                    // start pins it at 0 instead of showing the footer gap.
                    setOffset(mode == HEADER ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A refresh fires only on UP, not CANCEL, and only when the offset reached
                // tipHeight, which takes about twice tipHeight of finger travel. In every other
                // case the children move back to zero.
                if (mode != NONE && e.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(offset) >= tipHeight) {
                    refreshing = true;
                    if (mode == HEADER) {
                        setOffset(tipHeight);
                        // checkMode sets HEADER only while headerListener is set, so the listener
                        // was non-null when this gesture's mode was chosen.
                        headerListener.onHeaderRefresh(this);
                    } else {
                        setOffset(-tipHeight);
                        footerListener.onFooterRefresh(this);
                    }
                } else {
                    setOffset(0);
                }
                mode = NONE;
                return true;
        }
        return false;
    }

    /** 拖动超过 touch slop 且列表已到顶/底时进入下拉或上拉 */
    private boolean checkMode(float dy) {
        View list = findList(this);
        if (list == null || Math.abs(dy) <= touchSlop) {
            return false;
        }
        // canScrollVertically(-1) being false means the list cannot scroll further up, so it is at
        // its top; the footer check uses 1 for the bottom.
        if (dy > 0 && headerListener != null && !list.canScrollVertically(-1)) {
            mode = HEADER;
        } else if (dy < 0 && footerListener != null && !list.canScrollVertically(1)) {
            mode = FOOTER;
        }
        return mode != NONE;
    }

    /**
     * Depth-first search for the first AbsListView or ScrollView among the descendants. Only the
     * top-level call falls back to the first direct child, so nested groups without a list return
     * null and the search goes on.
     */
    private View findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof AbsListView || child instanceof ScrollView) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findList((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return group == this && getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * Moves the children by translation only, so layout is unchanged and the gap left behind is
     * where the hint is drawn.
     */
    private void setOffset(float value) {
        offset = value;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(value);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (offset == 0) {
            return;
        }
        String tip;
        float y;
        if (offset > 0) {
            // With tipHeight 60 px, an offset of 30 shows the pull hint and an offset of 60 or
            // more shows the release hint; while refreshing, the in-progress text is shown.
            tip = refreshing ? "正在刷新..." : (offset >= tipHeight ? "松开刷新" : "下拉刷新");
            // The header gap runs from 0 to offset, so offset / 2 is its middle. The footer gap
            // runs from getHeight() + offset to getHeight().
            y = offset / 2;
        } else {
            tip = refreshing ? "正在加载..." : (-offset >= tipHeight ? "松开加载更多" : "上拉加载更多");
            y = getHeight() + offset / 2;
        }
        // Shifts the baseline by half of ascent plus descent so the text is vertically centred on
        // y.
        canvas.drawText(tip, getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
