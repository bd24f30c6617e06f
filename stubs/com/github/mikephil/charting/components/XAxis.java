// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.components.XAxis).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition {TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE}

    /**
     * Ignored; bar labels always sit under bars.
     */
    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition pos) { position = pos; }

    public XAxisPosition getPosition() { return position; }

    public String getFormattedLabel(float value) { return format(value); }
}
