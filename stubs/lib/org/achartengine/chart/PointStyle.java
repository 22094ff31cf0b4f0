// Stand-in for achartengine's PointStyle (not the real library): how GraphicalView marks each data point.
package org.achartengine.chart;

public enum PointStyle {
    POINT, CIRCLE
}
