/*
 * Draws a gray full ring with an orange arc over it, sized to the smaller side and centred, with
 * the TextView's own text on top. setIshava stores the target, and reStart resets the drawn value
 * to zero. reStart then posts a runnable that raises the value by one percent every 10 ms until it
 * reaches the target, redrawing at each step.
 */
package com.talriza.app.mstarchelper.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 圆环进度条：环按百分比填充，中间显示 TextView 的文字。reStart() 从 0 动画到目标百分比。
 */
public class CircleTextProgressbar extends TextView {

    /** COUNT：顺时针从 0 走到目标 */
    public enum ProgressType {
        COUNT
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int lineWidth = 8;
    private int target = 0;   // 目标百分比
    private int progress = 0; // 当前绘制的百分比

    /**
     * Reposts itself only while below the target, so it stops on its own; going from 0 to 100
     * takes about one second.
     */
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (progress < target) {
                progress++;
                invalidate();
                postDelayed(this, 10);
            }
        }
    };

    public CircleTextProgressbar(Context context) {
        this(context, null);
    }

    public CircleTextProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgressLineWidth(int width) {
        lineWidth = width;
        invalidate();
    }

    public void setProgressType(ProgressType type) {
    }

    /** 目标百分比 0-100 */
    public void setIshava(int percent) {
        // Clamped, so -5 becomes 0 and 150 becomes 100. The new target is animated to only while
        // the step loop runs, for example after reStart.
        target = Math.max(0, Math.min(100, percent));
    }

    /** 从 0 重新走到目标百分比 */
    public void reStart() {
        // Cancels any pending step first, so two loops never advance progress at the same time.
        removeCallbacks(step);
        progress = 0;
        invalidate();
        post(step);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float half = lineWidth / 2f;
        // Half the stroke is inset on each side so the thick ring stays inside the view. For
        // example, a 200x100 view with line width 8 gets a box from (54,4) to (146,96).
        float left = (getWidth() - size) / 2f + half;
        float top = (getHeight() - size) / 2f + half;
        rect.set(left, top, left + size - lineWidth, top + size - lineWidth);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawArc(rect, 0, 360, false, paint);
        float sweep = 360f * progress / 100f;
        paint.setColor(Color.parseColor("#FF7F24"));
        // Starts at -90 degrees (twelve o'clock) and sweeps clockwise; 25 percent is a 90 degree
        // sweep.
        canvas.drawArc(rect, -90, sweep, false, paint);
        super.onDraw(canvas);
    }
}
