// Stand-in for MPAndroidChart's YAxis (not the real library): a vertical axis (left or right of the bars).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
