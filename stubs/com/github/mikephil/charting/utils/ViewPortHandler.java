// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.utils.ViewPortHandler): the drawing area of a chart.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    public final RectF contentRect = new RectF();
}
