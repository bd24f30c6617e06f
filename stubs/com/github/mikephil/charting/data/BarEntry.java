// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.data.BarEntry): a bar, optionally stacked from several values.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    private float[] yVals;

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        this.yVals = vals;
    }

    private static float sum(float[] vals) {
        float s = 0;
        if (vals != null) for (float v : vals) s += v;
        return s;
    }

    public float[] getYVals() { return yVals; }

    /** Sum of the negative stacked values (as a positive number). */
    public float getNegativeSum() {
        float s = 0;
        if (yVals != null) for (float v : yVals) if (v < 0) s += -v;
        return s;
    }

    public float getPositiveSum() {
        float s = 0;
        if (yVals != null) for (float v : yVals) if (v > 0) s += v;
        return s;
    }

    public boolean isStacked() { return yVals != null; }
}
