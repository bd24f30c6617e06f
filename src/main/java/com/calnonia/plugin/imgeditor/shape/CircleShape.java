/*
 * Holds a circle as a centre and radius stored as separate floats, all 0 until set, plus a start
 * point.
 */
package com.calnonia.plugin.imgeditor.shape;

/**
 * 圆：拖动起点、圆心和半径
 */
public class CircleShape extends DoodleShape {

    /**
     * Final and created at (0, 0), so callers move it in place through getStartPoint() rather than
     * replacing it.
     */
    private final ShapePoint startPoint = new ShapePoint(0, 0);
    private float centerX;
    private float centerY;
    private float radius;

    public ShapePoint getStartPoint() {
        return startPoint;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
