// Stand-in for MPAndroidChart's BarChart (not the real library): a View drawing one bar per BarEntry with x and y axis labels on a Canvas.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private BarData data;
    private boolean fitBars;
    private float phaseY = 1f;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    /**
     * Returns a new YAxis on each call, so settings made on it are dropped and no right axis is
     * ever drawn, whereas MPAndroidChart returns the chart's own right axis.
     */
    public YAxis getAxisRight() { return new YAxis(); }
    /**
     * Description and Legend are new objects on each call and neither is drawn here, whereas
     * MPAndroidChart returns the chart's own instances and draws them when they are enabled.
     */
    public Description getDescription() { return new Description(); }
    public Legend getLegend() { return new Legend(); }
    public void setFitBars(boolean fitBars) { this.fitBars = fitBars; }
    /**
     * Ignored because this view handles no touch gestures at all, while MPAndroidChart uses this
     * switch for its highlight, drag and zoom handling.
     */
    public void setTouchEnabled(boolean enabled) { }
    public void setHighlightFullBarEnabled(boolean enabled) { }

    public BarData getData() { return data; }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    /** Grows the bars from the baseline to their heights in the given time. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                phaseY = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private List<BarEntry> entries() {
        List<BarEntry> all = new ArrayList<>();
        if (data != null) {
            for (BarDataSet set : data.getDataSets()) {
                all.addAll(set.getValues());
            }
        }
        return all;
    }

    /** [min, max] of an axis: its own minimum/maximum where set, else the data's (with pad on each side). */
    private static float[] range(AxisBase axis, float dataMin, float dataMax, float pad) {
        float min = Float.isNaN(axis.getAxisMinimum()) ? dataMin - pad : axis.getAxisMinimum();
        float max = Float.isNaN(axis.getAxisMaximum()) ? dataMax + pad : axis.getAxisMaximum();
        return max > min ? new float[] { min, max } : new float[] { min - 0.5f, min + 0.5f };
    }

    /** About labelCount label values in [min, max] at a round interval, no finer than the granularity. */
    private static List<Float> ticks(AxisBase axis, float[] r) {
        double interval = (r[1] - r[0]) / Math.max(1, axis.getLabelCount());
        double mag = Math.pow(10, Math.floor(Math.log10(interval)));
        interval = Math.ceil(interval / mag - 1e-6) * mag;
        float g = axis.getGranularity();
        if (g > 0) interval = Math.ceil(Math.max(interval, g) / g - 1e-6) * g;
        List<Float> values = new ArrayList<>();
        for (double v = Math.ceil(r[0] / interval - 1e-6) * interval; v <= r[1] + 1e-4; v += interval) {
            values.add((float) v);
        }
        return values;
    }

    private float widest(AxisBase axis, List<Float> ticks) {
        float w = 0;
        for (float v : ticks) w = Math.max(w, paint.measureText(axis.getFormattedLabel(v)));
        return w;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this stub draws nothing, where MPAndroidChart draws its no-data text
        // instead.
        if (data == null) return;
        float d = getResources().getDisplayMetrics().density;
        List<BarEntry> entries = entries();
        float minX = 0, maxX = 0, minY = 0, maxY = 0;
        for (int i = 0; i < entries.size(); i++) {
            BarEntry e = entries.get(i);
            minX = i == 0 ? e.getX() : Math.min(minX, e.getX());
            maxX = i == 0 ? e.getX() : Math.max(maxX, e.getX());
            minY = Math.min(minY, e.getY());
            maxY = Math.max(maxY, e.getY());
        }
        float bw = data.getBarWidth();
        float[] xr = range(xAxis, minX, maxX, fitBars ? bw / 2 : 0);
        float[] yl = range(axisLeft, minY, maxY, 0);
        List<Float> xTicks = entries.isEmpty() ? new ArrayList<Float>() : ticks(xAxis, xr);
        List<Float> lTicks = ticks(axisLeft, yl);

        paint.setTextSize(xAxis.getTextSize() * d);
        float xLine = paint.getFontSpacing();
        paint.setTextSize(axisLeft.getTextSize() * d);
        content.set(widest(axisLeft, lTicks) + 6 * d, 8 * d, getWidth() - 8 * d, getHeight() - xLine - 4 * d);
        if (content.width() <= 0 || content.height() <= 0) return;

        // grid and axis lines
        paint.setStrokeWidth(1);
        paint.setColor(Color.LTGRAY);
        for (float v : lTicks) canvas.drawLine(content.left, y(v, yl), content.right, y(v, yl), paint);
        paint.setColor(Color.GRAY);
        canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);

        // bars
        canvas.save();
        canvas.clipRect(content);
        float base = y(Math.max(yl[0], Math.min(yl[1], 0f)), yl);
        for (BarDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            for (BarEntry e : set.getValues()) {
                float top = y(e.getY() * phaseY, yl);
                canvas.drawRect(x(e.getX() - bw / 2, xr), Math.min(top, base),
                        x(e.getX() + bw / 2, xr), Math.max(top, base), paint);
            }
        }
        canvas.restore();

        // labels
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(xAxis.getTextSize() * d);
        paint.setTextAlign(Paint.Align.CENTER);
        float ty = content.bottom + paint.getTextSize() + 2 * d;
        for (float v : xTicks) canvas.drawText(xAxis.getFormattedLabel(v), x(v, xr), ty, paint);
        paint.setTextSize(axisLeft.getTextSize() * d);
        paint.setTextAlign(Paint.Align.RIGHT);
        for (float v : lTicks) {
            canvas.drawText(axisLeft.getFormattedLabel(v), content.left - 3 * d, y(v, yl) + paint.getTextSize() / 3, paint);
        }
    }

    private float x(float v, float[] r) {
        return content.left + (v - r[0]) / (r[1] - r[0]) * content.width();
    }

    private float y(float v, float[] r) {
        return content.bottom - (v - r[0]) / (r[1] - r[0]) * content.height();
    }
}
