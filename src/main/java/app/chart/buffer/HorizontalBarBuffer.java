/*
 * Builds the same rectangles as BarBuffer but for horizontal bars. It swaps the axes when writing,
 * so the value extent fills the left and right slots and the entry's x extent fills the top and
 * bottom slots. Entry count, phases, inversion and the stacking walk follow the parent. The cursor
 * is rewound at the end.
 */
package app.chart.buffer;

import com.github.mikephil.charting.data.BarEntry;

import dataset.BarEntrySource;

public class HorizontalBarBuffer extends BarBuffer {

    public HorizontalBarBuffer(int size, int dataSetCount, boolean stacked) {
        super(size, dataSetCount, stacked);
    }

    @Override
    public void feedBarData(BarEntrySource dataSet) {
        final float phaseX = this.phaseX;
        // Same rule as the parent: entries * phaseX, rounded up by the i < count test.
        final float count = dataSet.getEntryCount() * phaseX;
        final float barWidthHalf = barWidth / 2f;

        for (int i = 0; i < count; i++) {
            BarEntry e = (BarEntry) dataSet.getEntryForIndex(i);
            if (e == null) continue;
            float x = e.getX();
            float y = e.getY();
            float[] vals = e.getYVals();

            if (!stacked || vals == null) {
                float left = x - barWidthHalf;
                float right = x + barWidthHalf;
                float top, bottom;
                if (inverted) {
                    bottom = y >= 0 ? y : 0;
                    top = y <= 0 ? y : 0;
                } else {
                    top = y >= 0 ? y : 0;
                    bottom = y <= 0 ? y : 0;
                }
                // multiply the height of the rect with the phase
                if (top > 0) {
                    top *= phaseY;
                } else {
                    bottom *= phaseY;
                }
                // Argument order swaps the axes. The stored left is the value's bottom, top is x +
                // half width, right is the value's top, and bottom is x - half width.
                addBarRect(bottom, right, top, left);
            } else { //stacked
                float posY = 0;
                float negY = -e.getNegativeSum();

                for (int k = 0; k < vals.length; k++) {
                    float value = vals[k];
                    float y1, y2;

                    // This branch has no special case for zero. A 0 value takes the positive
                    // branch and gives a zero-width segment at the current posY.
                    if (value >= 0) {
                        y1 = posY;
                        y2 = posY += value;
                    } else {
                        y2 = negY;
                        y1 = negY += Math.abs(value);
                    }

                    float left = x - barWidthHalf;
                    float right = x + barWidthHalf;
                    float bottom, top;
                    if (inverted) {
                        bottom = y2 >= y1 ? y2 : y1;
                        top = y2 <= y1 ? y2 : y1;
                    } else {
                        top = y2 >= y1 ? y2 : y1;
                        bottom = y2 <= y1 ? y2 : y1;
                    }

                    // multiply the height of the rect with the phase
                    top *= phaseY;
                    bottom *= phaseY;

                    // Each stacked segment is written with the same axis swap as the plain bar
                    // above.
                    addBarRect(bottom, right, top, left);
                }
            }
        }

        reset();
    }


}
