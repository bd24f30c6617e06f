/*
 * Holds an arrow's start and end points, both (0, 0) at first; the end point has no setter and is
 * moved in place through getEndPoint().
 */
package com.calnonia.plugin.imgeditor.shape;

/**
 * 箭头：起点和终点
 */
public class ArrowShape extends DoodleShape {

    private ShapePoint startPoint = new ShapePoint(0, 0);
    private ShapePoint endPoint = new ShapePoint(0, 0);

    public ShapePoint getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(ShapePoint startPoint) {
        this.startPoint = startPoint;
    }

    public ShapePoint getEndPoint() {
        return endPoint;
    }
}
