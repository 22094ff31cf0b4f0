// Stand-in for MPAndroidChart's YAxis (not the real library): a vertical axis (only the left one is drawn).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
