// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.data.PieDataSet).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    private float sliceSpace;
    /**
     * Stored only; selected slices are never shifted out.
     */
    private float selectionShift = 18f;
    private MPPointF iconsOffset = new MPPointF(0, 0);

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    public void setSliceSpace(float degreesSpace) { sliceSpace = degreesSpace; }

    public float getSliceSpace() { return sliceSpace; }

    public void setSelectionShift(float shift) { selectionShift = shift; }

    public void setIconsOffset(MPPointF offset) { iconsOffset = offset; }
}
