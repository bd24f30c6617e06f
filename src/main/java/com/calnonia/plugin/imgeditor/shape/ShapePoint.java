/*
 * Mutable pair of float coordinates; shapes return their own point objects, so callers move them
 * in place with setX and setY.
 */
package com.calnonia.plugin.imgeditor.shape;

/**
 * 涂鸦图形上的一个点
 */
public class ShapePoint {

    private float x;
    private float y;

    public ShapePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
