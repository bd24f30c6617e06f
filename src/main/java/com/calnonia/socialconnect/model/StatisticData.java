package com.calnonia.socialconnect.model;

import android.graphics.RectF;

/**
 * One point of the statistics charts (MixtureChat, AddContentChat, MonthChat). a is the date label
 * ("yyyy-MM-dd" or "yyyy-MM"), b..h are the counted values the charts plot, j/k the point's centre
 * and l/m its touch box, both written back by the charts while drawing.
 */
public class StatisticData {
    public String a;
    public int b;
    public int c;
    public int d;
    public int e;
    public int f;
    public int g;
    public int h;
    public int j;
    public int k;
    public RectF l;
    public RectF m;
}
