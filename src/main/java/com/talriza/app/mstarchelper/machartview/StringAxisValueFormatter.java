/*
 * Maps chart axis positions to labels by using each position as an index into a caller-supplied
 * list.
 */
package com.talriza.app.mstarchelper.machartview;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

/**
 * 实现IAxisValueFormatter接口，按下标从字符串列表中取坐标轴标签。
 */
public class StringAxisValueFormatter implements IAxisValueFormatter {
    private List<String > mStrs;

    public StringAxisValueFormatter(List<String> strs){
        this.mStrs = strs;
    }


    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The float is truncated toward zero, so 2.7 picks index 2. A position outside the list
        // throws IndexOutOfBoundsException.
        return mStrs.get((int)value);
    }


}
