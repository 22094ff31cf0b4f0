/*
 * Fills an MPAndroidChart bar chart in one call. Each value becomes a bar at x equal to its index,
 * and the x-axis shows the label at the same index. The left y-axis runs from zero to a top worked
 * out from the data and the maxY floor. The right axis, description and legend are switched off,
 * and the bars animate upward.
 */
package com.talriza.app.mstarchelper.machart;

import android.graphics.Color;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.talriza.app.mstarchelper.machartview.StringAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 柱状图工具：每个数值一根柱子，X轴标签取自 labels，Y轴从0到至少 maxY。
 */
public class MPChartHelper {

    public MPChartHelper() {
    }

    public void setBarChart(BarChart barChart, List<String> labels, List<Float> values, String label,
                            float textSize, Integer barColor, int maxY) {
        List<BarEntry> entries = new ArrayList<>();
        float max = 0;
        for (int i = 0; i < values.size(); i++) {
            // A null value is drawn as a zero-height bar rather than skipped, so bar i always
            // stays lined up with label i.
            float v = values.get(i) == null ? 0 : values.get(i);
            entries.add(new BarEntry(i, v));
            max = Math.max(max, v);
        }

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(labels.size());
        xAxis.setTextSize(textSize);
        xAxis.setValueFormatter(new StringAxisValueFormatter(labels));

        YAxis left = barChart.getAxisLeft();
        left.setAxisMinimum(0f);
        // Example: a peak of 120 with maxY 100 gives a top of 132, and a peak of 80 with maxY 100
        // gives 100. With maxY 0 and all-zero values the top is 1, so the axis never has zero
        // height.
        left.setAxisMaximum(max > maxY ? max * 1.1f : (maxY > 0 ? maxY : 1f));
        barChart.getAxisRight().setEnabled(false);
        barChart.getDescription().setEnabled(false);
        barChart.getLegend().setEnabled(false);

        BarDataSet dataSet = new BarDataSet(entries, label);
        dataSet.setColor(barColor == null ? Color.parseColor("#FF7F24") : barColor);
        BarData data = new BarData(dataSet);
        data.setBarWidth(0.6f);
        barChart.setData(data);
        barChart.animateY(1000);
        barChart.invalidate();
    }
}
