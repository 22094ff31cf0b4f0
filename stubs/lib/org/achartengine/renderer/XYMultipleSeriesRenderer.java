// Stand-in for achartengine's XYMultipleSeriesRenderer (not the real library): chart-wide settings and per-series renderers.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> renderers = new ArrayList<>();
    private final double[] yMin;
    private final double[] yMax;
    private final int[] yLabelsColor;
    private final Paint.Align[] yLabelsAlign;
    private final Paint.Align[] yAxisAlign;
    private final String[] yTitle;
    private boolean applyBackgroundColor;
    private int backgroundColor = Color.BLACK;
    private int marginsColor = Color.BLACK;
    private int axesColor = Color.LTGRAY;
    private int xLabelsColor = Color.LTGRAY;
    private int labelsColor = Color.LTGRAY;
    private int gridColor = Color.argb(75, 200, 200, 200);
    private float chartTitleTextSize = 15;
    private float axisTitleTextSize = 12;
    private float labelsTextSize = 10;
    private float legendTextSize = 12;
    private boolean showLegend = true;
    private int legendHeight;
    private int[] margins = { 20, 30, 10, 20 };
    private float pointSize = 3;
    private boolean showCustomTextGrid;
    private boolean panXEnabled = true;
    private boolean panYEnabled = true;
    private boolean antialiasing = true;
    private int selectableBuffer = 15;
    private int xLabels = 5;
    private int yLabels = 5;
    private float yLabelsPadding;
    private boolean showGrid;

    public XYMultipleSeriesRenderer(int scaleNumber) {
        yMin = new double[scaleNumber];
        yMax = new double[scaleNumber];
        // An unset Y bound is NaN in this stub, while achartengine marks an unset bound with
        // MathHelper.NULL_VALUE, which is Double.MAX_VALUE.
        Arrays.fill(yMin, Double.NaN);
        Arrays.fill(yMax, Double.NaN);
        yLabelsColor = new int[scaleNumber];
        Arrays.fill(yLabelsColor, Color.LTGRAY);
        yLabelsAlign = new Paint.Align[scaleNumber];
        yAxisAlign = new Paint.Align[scaleNumber];
        Arrays.fill(yLabelsAlign, Paint.Align.CENTER);
        Arrays.fill(yAxisAlign, Paint.Align.LEFT);
        yTitle = new String[scaleNumber];
        Arrays.fill(yTitle, "");
    }

    public int getScalesCount() {
        return yMin.length;
    }

    public synchronized void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public synchronized void removeAllRenderers() {
        renderers.clear();
    }

    public synchronized int getSeriesRendererCount() {
        return renderers.size();
    }

    public synchronized XYSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }
    public boolean isApplyBackgroundColor() { return applyBackgroundColor; }
    public void setBackgroundColor(int color) { backgroundColor = color; }
    public int getBackgroundColor() { return backgroundColor; }
    public void setMarginsColor(int color) { marginsColor = color; }
    public int getMarginsColor() { return marginsColor; }
    public void setAxesColor(int color) { axesColor = color; }
    public int getAxesColor() { return axesColor; }
    public void setXLabelsColor(int color) { xLabelsColor = color; }
    public int getXLabelsColor() { return xLabelsColor; }
    public void setYLabelsColor(int scale, int color) { yLabelsColor[scale] = color; }
    public int getYLabelsColor(int scale) { return yLabelsColor[scale]; }
    public void setLabelsColor(int color) { labelsColor = color; }
    public void setGridColor(int color) { gridColor = color; }
    public int getGridColor() { return gridColor; }

    public void setYTitle(String title) { setYTitle(title, 0); }
    public void setYTitle(String title, int scale) { yTitle[scale] = title; }
    public void setYLabelsAlign(Paint.Align align) { setYLabelsAlign(align, 0); }
    public void setYLabelsAlign(Paint.Align align, int scale) { yLabelsAlign[scale] = align; }
    public Paint.Align getYLabelsAlign(int scale) { return yLabelsAlign[scale]; }
    public void setYAxisAlign(Paint.Align align, int scale) { yAxisAlign[scale] = align; }
    public Paint.Align getYAxisAlign(int scale) { return yAxisAlign[scale]; }
    public void setYLabelsPadding(float padding) { yLabelsPadding = padding; }
    public float getYLabelsPadding() { return yLabelsPadding; }

    /**
     * The chart title, axis title and legend text sizes, the legend flag and height, the pan
     * flags, the labels colour and the Y titles are stored here with no getter, so nothing can
     * read them back; achartengine's renderer has a getter for each of them.
     */
    public void setChartTitleTextSize(float size) { chartTitleTextSize = size; }
    public void setAxisTitleTextSize(float size) { axisTitleTextSize = size; }
    public void setLabelsTextSize(float size) { labelsTextSize = size; }
    public float getLabelsTextSize() { return labelsTextSize; }
    public void setLegendTextSize(float size) { legendTextSize = size; }
    public void setShowLegend(boolean show) { showLegend = show; }
    public void setLegendHeight(int height) { legendHeight = height; }

    /** [top, left, bottom, right] in pixels. */
    public void setMargins(int[] margins) { this.margins = margins; }
    public int[] getMargins() { return margins; }
    public void setPointSize(float size) { pointSize = size; }
    public float getPointSize() { return pointSize; }
    public void setShowCustomTextGrid(boolean show) { showCustomTextGrid = show; }
    public void setPanEnabled(boolean x, boolean y) { panXEnabled = x; panYEnabled = y; }
    public void setAntialiasing(boolean on) { antialiasing = on; }
    public boolean isAntialiasing() { return antialiasing; }
    public void setSelectableBuffer(int buffer) { selectableBuffer = buffer; }
    public int getSelectableBuffer() { return selectableBuffer; }
    public void setXLabels(int count) { xLabels = count; }
    public int getXLabels() { return xLabels; }
    public void setYLabels(int count) { yLabels = count; }
    public int getYLabels() { return yLabels; }
    public void setShowGrid(boolean show) { showGrid = show; }
    public boolean isShowGrid() { return showGrid; }

    public void setYAxisMin(double min) { setYAxisMin(min, 0); }
    public void setYAxisMin(double min, int scale) { yMin[scale] = min; }
    public double getYAxisMin(int scale) { return yMin[scale]; }
    public void setYAxisMax(double max) { setYAxisMax(max, 0); }
    public void setYAxisMax(double max, int scale) { yMax[scale] = max; }
    public double getYAxisMax(int scale) { return yMax[scale]; }
}
