// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.components.AxisBase): axis range, labels and grid.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    protected boolean drawGridLines = true;
    protected float granularity = 1f;
    protected int labelCount = 6;
    protected boolean forceLabels;
    protected IAxisValueFormatter valueFormatter;
    protected Float axisMinimum;

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }

    public void setGranularity(float granularity) { this.granularity = granularity; }

    public void setLabelCount(int count) { labelCount = count; }

    public void setLabelCount(int count, boolean force) { labelCount = count; forceLabels = force; }

    public void setValueFormatter(IAxisValueFormatter f) { valueFormatter = f; }

    public IAxisValueFormatter getValueFormatter() { return valueFormatter; }

    public void setAxisMinimum(float min) { axisMinimum = min; }

    String format(float value) {
        // With no formatter, labels are rounded to whole numbers; the library picks decimal digits
        // from the axis range.
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : String.valueOf(Math.round(value));
    }
}
