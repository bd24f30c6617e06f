// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.data.PieData).
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet set) {
        super(set);
    }

    public PieDataSet getDataSet() { return dataSets.get(0); }
}
