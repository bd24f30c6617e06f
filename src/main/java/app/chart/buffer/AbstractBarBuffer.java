/*
 * Holds a flat float array of bar rectangles, a write cursor and two animation phases. Subclasses
 * fill the array, and reset rewinds the cursor to zero.
 */
package app.chart.buffer;

public abstract class AbstractBarBuffer {

    public final float[] buffer;
    protected float phaseX = 1f;
    protected float phaseY = 1f;

    protected int stackIndex = 0;
    protected int stackSize = 0;

    protected int bufferPosition = 0;

    public AbstractBarBuffer(int size) {
        buffer = new float[size];
    }

    public void reset(){
        bufferPosition = 0;
    }

    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    public int size() {
        return buffer.length;
    }
}
