// Stand-in for MPAndroidChart's Legend (not the real library): the chart's legend switch (this stand-in draws no legend).
package com.github.mikephil.charting.components;

public class Legend {
    public void setEnabled(boolean enabled) { }
}
