// Stand-in for MPAndroidChart's XAxis (not the real library): the horizontal axis (labels drawn below the bars).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition { BOTTOM }

    public void setPosition(XAxisPosition position) { }
}
