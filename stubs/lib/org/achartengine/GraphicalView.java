// Stand-in for achartengine's GraphicalView (not the real library): a View drawing the dataset's line series on a Canvas.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint();
    private final RectF area = new RectF();
    private float touchX = -1, touchY = -1;

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public void repaint() {
        postInvalidate();
    }

    /**
     * Only records where the touch was, unlike achartengine, which pans and zooms on touch when
     * its renderer enables that.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        return super.dispatchTouchEvent(event);
    }

    /** The series whose point lies nearest the last touch, within the renderer's selectable buffer; else null. */
    public SeriesSelection getCurrentSeriesAndPoint() {
        computeArea();
        SeriesSelection best = null;
        double bestDist = renderer.getSelectableBuffer();
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            double[] xr = xRange(), yr = yRange(series.getScaleNumber());
            for (int i = 0; i < series.getItemCount(); i++) {
                double d = Math.hypot(sx(series.getX(i), xr) - touchX, sy(series.getY(i), yr) - touchY);
                if (d <= bestDist) {
                    bestDist = d;
                    best = new SeriesSelection(s);
                }
            }
        }
        return best;
    }

    private void computeArea() {
        int[] m = renderer.getMargins();
        area.set(m[1], m[0], getWidth() - m[3], getHeight() - m[2]);
    }

    /**
     * Takes the x range from the data alone and ignores any x axis minimum or maximum set on the
     * renderer, which achartengine would use.
     */
    private double[] xRange() {
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                min = Math.min(min, series.getX(i));
                max = Math.max(max, series.getX(i));
            }
        }
        return widen(min, max);
    }

    private double[] yRange(int scale) {
        double min = renderer.getYAxisMin(scale), max = renderer.getYAxisMax(scale);
        double dMin = Double.MAX_VALUE, dMax = -Double.MAX_VALUE;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            if (series.getScaleNumber() != scale) continue;
            for (int i = 0; i < series.getItemCount(); i++) {
                dMin = Math.min(dMin, series.getY(i));
                dMax = Math.max(dMax, series.getY(i));
            }
        }
        return widen(Double.isNaN(min) ? dMin : min, Double.isNaN(max) ? dMax : max);
    }

    private static double[] widen(double min, double max) {
        if (min > max) return new double[] { 0, 1 };
        if (min == max) return new double[] { min - 1, max + 1 };
        return new double[] { min, max };
    }

    private float sx(double x, double[] r) {
        return (float) (area.left + (x - r[0]) / (r[1] - r[0]) * area.width());
    }

    private float sy(double y, double[] r) {
        return (float) (area.bottom - (y - r[0]) / (r[1] - r[0]) * area.height());
    }

    private static String label(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.1f", v);
    }

    /**
     * Draws no chart title, axis titles or legend, which achartengine's line chart draws when its
     * renderer asks for them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        computeArea();
        paint.reset();
        paint.setAntiAlias(renderer.isAntialiasing());
        if (renderer.isApplyBackgroundColor()) {
            canvas.drawColor(renderer.getMarginsColor());
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(area, paint);
        }
        double[] xr = xRange();
        int xn = Math.max(1, renderer.getXLabels()), yn = Math.max(1, renderer.getYLabels());
        paint.setTextSize(renderer.getLabelsTextSize());
        if (renderer.isShowGrid()) {
            paint.setColor(renderer.getGridColor());
            for (int i = 0; i <= xn; i++) {
                float x = area.left + area.width() * i / xn;
                canvas.drawLine(x, area.top, x, area.bottom, paint);
            }
            for (int i = 0; i <= yn; i++) {
                float y = area.bottom - area.height() * i / yn;
                canvas.drawLine(area.left, y, area.right, y, paint);
            }
        }
        paint.setColor(renderer.getAxesColor());
        canvas.drawLine(area.left, area.bottom, area.right, area.bottom, paint);
        for (int scale = 0; scale < renderer.getScalesCount(); scale++) {
            double[] yr = yRange(scale);
            boolean right = renderer.getYAxisAlign(scale) == Paint.Align.RIGHT;
            float axisX = right ? area.right : area.left;
            paint.setColor(renderer.getAxesColor());
            canvas.drawLine(axisX, area.top, axisX, area.bottom, paint);
            paint.setColor(renderer.getYLabelsColor(scale));
            Paint.Align align = renderer.getYLabelsAlign(scale);
            paint.setTextAlign(align);
            float pad = renderer.getYLabelsPadding();
            float lx = align == Paint.Align.LEFT ? axisX - pad : align == Paint.Align.RIGHT ? axisX + pad : axisX;
            for (int i = 0; i <= yn; i++) {
                double v = yr[0] + (yr[1] - yr[0]) * i / yn;
                canvas.drawText(label(v), lx, sy(v, yr) - 2, paint);
            }
        }
        paint.setColor(renderer.getXLabelsColor());
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i <= xn; i++) {
            double v = xr[0] + (xr[1] - xr[0]) * i / xn;
            canvas.drawText(label(v), sx(v, xr), area.bottom + renderer.getLabelsTextSize(), paint);
        }
        int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
        for (int s = 0; s < count; s++) {
            drawSeries(canvas, dataset.getSeriesAt(s), renderer.getSeriesRendererAt(s), xr);
        }
    }

    private void drawSeries(Canvas canvas, XYSeries series, XYSeriesRenderer r, double[] xr) {
        double[] yr = yRange(series.getScaleNumber());
        paint.setColor(r.getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r.getLineWidth());
        paint.setPathEffect(r.getStroke() == null ? null : new DashPathEffect(r.getStroke().getIntervals(), 0));
        Path path = new Path();
        for (int i = 0; i < series.getItemCount(); i++) {
            float x = sx(series.getX(i), xr), y = sy(series.getY(i), yr);
            if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
        }
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
        paint.setStrokeWidth(r.getPointStrokeWidth());
        paint.setStyle(r.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
        for (int i = 0; i < series.getItemCount(); i++) {
            float x = sx(series.getX(i), xr), y = sy(series.getY(i), yr);
            if (r.getPointStyle() == PointStyle.CIRCLE) {
                canvas.drawCircle(x, y, renderer.getPointSize(), paint);
            } else {
                canvas.drawPoint(x, y, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
    }
}
