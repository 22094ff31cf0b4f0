// Stand-in for MPAndroidChart's Description (not the real library): the chart's description switch (this stand-in draws no description text).
package com.github.mikephil.charting.components;

public class Description {
    public void setEnabled(boolean enabled) { }
}
