// Stand-in for achartengine's XYSeriesRenderer (not the real library): colour, point style and stroke of one series.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
    private int color = Color.BLUE;
    private PointStyle pointStyle = PointStyle.POINT;
    private boolean fillPoints;
    private float pointStrokeWidth = 1;
    private float lineWidth = 1;
    private BasicStroke stroke;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    public PointStyle getPointStyle() {
        return pointStyle;
    }

    public void setFillPoints(boolean fillPoints) {
        this.fillPoints = fillPoints;
    }

    public boolean isFillPoints() {
        return fillPoints;
    }

    public void setPointStrokeWidth(float width) {
        this.pointStrokeWidth = width;
    }

    public float getPointStrokeWidth() {
        return pointStrokeWidth;
    }

    /**
     * Stays 1 in this stub, which has no setter; achartengine's XYSeriesRenderer has setLineWidth.
     */
    public float getLineWidth() {
        return lineWidth;
    }

    public void setStroke(BasicStroke stroke) {
        this.stroke = stroke;
    }

    public BasicStroke getStroke() {
        return stroke;
    }
}
