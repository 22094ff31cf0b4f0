// Stand-in for MPAndroidChart's BarDataSet (not the real library): a list of bars in one colour (its label is not drawn).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class BarDataSet {
    private final List<BarEntry> values;
    private int color = Color.rgb(140, 234, 255);

    public BarDataSet(List<BarEntry> values, String label) {
        this.values = values;
    }

    public List<BarEntry> getValues() { return values; }
    public void setColor(int color) { this.color = color; }
    public int getColor() { return color; }
}
