/*
 * Turns a data set's bar entries into rectangles of four floats each, written one after another
 * into the inherited buffer. Plain entries give one rect from zero to the entry's y. Stacked
 * entries give one rect per value in getYVals. phaseX limits how many entries are read and phaseY
 * scales heights. The settings from setBarWidth and setInverted must be in place before
 * feedBarData, which rewinds the cursor when done.
 */
package app.chart.buffer;

import com.github.mikephil.charting.data.BarEntry;

import dataset.BarEntrySource;

public class BarBuffer extends AbstractBarBuffer {

    protected int dataSetIndex = 0;
    protected boolean inverted = false;
    protected float barWidth = 1f;
    protected int dataSetCount;
    protected boolean stacked;

    public BarBuffer(int size, int dataSetCount, boolean stacked) {
        super(size);
        this.dataSetCount = dataSetCount;
        this.stacked = stacked;
    }

    /**
     * Writes left, top, right, bottom at the cursor and advances it by 4, so the buffer needs four
     * slots per rect drawn in one pass.
     */
    protected void addBarRect(float left, float top, float right, float bottom) {
        float[] buffer = this.buffer;
        int bufferPosition = this.bufferPosition;

        buffer[bufferPosition] = left;
        buffer[bufferPosition = bufferPosition + 1] = top;
        buffer[bufferPosition = bufferPosition + 1] = right;
        bufferPosition = bufferPosition + 1;
        buffer[bufferPosition] = bottom;
        this.bufferPosition = bufferPosition + 1;
    }


    public void feedBarData(BarEntrySource dataSet) {
        final float phaseX = this.phaseX;
        // The loop runs while i < count, so a fraction rounds up. For example, 5 entries at phaseX
        // 0.5 give 2.5, which reads entries 0, 1 and 2.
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
                float bottom, top;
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
                addBarRect(left, top, right, bottom);
            } else { //stacked!
                float posY = 0;
                // Positive values stack upward from posY = 0. Each negative value makes a segment
                // that starts at the current negY and reaches |value| higher, and negY moves up to
                // that end.
                float negY = -e.getNegativeSum();

                for (int k = 0; k < vals.length; k++) {
                    float value = vals[k];
                    float y1, y2;

                    if (value == 0.0f && (posY == 0.0f || negY == 0.0f)) {
                        // a zero value while one side is still empty gives a zero-height rect
                        y1 = value;
                        y2 = y1;
                    } else if (value >= 0.0f) {
                        // Example: vals {3, 4} give segments 0..3 and then 3..7.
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

                    addBarRect(left, top, right, bottom);
                }
            }
        }

        // The cursor is rewound after filling, so the next call writes from index 0 again while
        // the array still holds this pass's values.
        reset();
    }


    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public void setDataSetIndex(int dataSetIndex) {
        this.dataSetIndex = dataSetIndex;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

}
