// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.data.Entry): one value at an x position.
package com.github.mikephil.charting.data;

public class Entry {
    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() { return x; }

    public float getY() { return y; }

    public void setY(float y) { this.y = y; }
}
