// Stand-in for achartengine's SeriesSelection (not the real library): the series of the point nearest a touch.
package org.achartengine.model;

public class SeriesSelection {
    private final int seriesIndex;

    public SeriesSelection(int seriesIndex) {
        this.seriesIndex = seriesIndex;
    }

    public int getSeriesIndex() {
        return seriesIndex;
    }
}
