/*
 * A vertical index strip that draws its letters in equal-height slots and maps a touch's y
 * position to a slot. Down and move events colour the background; when the slot changes they
 * highlight it, notify the listener and show the letter in the optional pop TextView. Up or cancel
 * clears the highlight and background and hides the pop view. setAz swaps the letter array and
 * resets the selection.
 */
package com.talriza.app.mstarchelper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talriza.app.mstarchelper.base.OnTouchLetterChangeListener;
import com.talriza.app.mstarchelper.ui.MViewUtils;

/**
 * 通讯录右侧的字母条：按下/滑动选中字母，回调监听并在弹出的 TextView 里显示该字母。
 */
public class SlideBar extends View {
    /**
     * Default letters with # in the last slot; setAz can replace them with any array, and an empty
     * one turns off both drawing and touch.
     */
    private String[] az = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView popTextView;
    private int touchBackgroundColor = Color.LTGRAY;
    private OnTouchLetterChangeListener listener;
    /**
     * Index of the highlighted slot, drawn in the accent colour; -1 means none.
     */
    private int chosen = -1;

    public SlideBar(Context context) {
        this(context, null);
    }

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(MViewUtils.dip2px(context, 12));
    }

    public void setPopTextView(TextView popTextView) {
        this.popTextView = popTextView;
    }

    /** 按下时的背景色（颜色资源 id） */
    public void setOnTouchBackgroudColor(int colorRes) {
        // Takes a colour resource id rather than a colour value and resolves it once here.
        touchBackgroundColor = ContextCompat.getColor(getContext(), colorRes);
    }

    public void setOnTouchLetterChangeListener(OnTouchLetterChangeListener listener) {
        this.listener = listener;
    }

    public void setAz(String[] az) {
        this.az = az;
        chosen = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (az.length == 0) {
            return;
        }
        // Slot height is view height over letter count, and the baseline offset centres each glyph
        // in its slot; for example, 27 letters on a 540 px view give 20 px slots centred at 10,
        // 30, 50 and so on.
        float itemHeight = (float) getHeight() / az.length;
        float baseline = -(paint.ascent() + paint.descent()) / 2;
        for (int i = 0; i < az.length; i++) {
            paint.setColor(i == chosen ? Color.parseColor("#FF3F00") : Color.parseColor("#666666"));
            canvas.drawText(az[i], getWidth() / 2f, itemHeight * i + itemHeight / 2 + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (az.length == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(touchBackgroundColor);
                // The y position over the height, scaled to the letter count, picks the slot: y
                // 275 on a 540 px view with 27 letters gives 13, which is N. The clamp is needed
                // because moves can leave the view and give negative or past-the-end indexes.
                int index = (int) (event.getY() / getHeight() * az.length);
                index = Math.max(0, Math.min(az.length - 1, index));
                // Further events inside the same slot do not notify again.
                if (index != chosen) {
                    chosen = index;
                    if (listener != null) {
                        listener.onTouchLetterChange(az[index]);
                    }
                    if (popTextView != null) {
                        popTextView.setText(az[index]);
                        popTextView.setVisibility(VISIBLE);
                    }
                    invalidate();
                }
                // Returning true for down keeps the move and up events coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                chosen = -1;
                if (popTextView != null) {
                    popTextView.setVisibility(GONE);
                }
                invalidate();
                return true;
        }
        return false;
    }
}
