// Stand-in for achartengine's BasicStroke (not the real library): a dash pattern for series lines.
package org.achartengine.renderer;

public class BasicStroke {
    public static final BasicStroke DASHED = new BasicStroke(new float[] { 10, 10 });

    private final float[] intervals;

    public BasicStroke(float[] intervals) {
        this.intervals = intervals;
    }

    public float[] getIntervals() {
        return intervals;
    }
}
