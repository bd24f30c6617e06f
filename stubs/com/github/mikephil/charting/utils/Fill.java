// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.utils.Fill): a bar fill, solid or a vertical gradient.
package com.github.mikephil.charting.utils;

public class Fill {
    public final int startColor;
    public final int endColor;

    public Fill(int color) {
        this(color, color);
    }

    public Fill(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }
}
