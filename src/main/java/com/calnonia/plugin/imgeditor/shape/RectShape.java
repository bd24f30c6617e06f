/*
 * Keeps a rectangle as two corner points. The first setLeftTop call also fixes startPoint and
 * seeds rightBottom, so the rectangle starts with zero size.
 */
package com.calnonia.plugin.imgeditor.shape;

/**
 * 矩形：左上角和右下角；起点是第一次设置的左上角（拖动的起点）
 */
public class RectShape extends DoodleShape {

    private ShapePoint startPoint;
    private ShapePoint leftTop;
    private ShapePoint rightBottom;

    public ShapePoint getStartPoint() {
        return startPoint;
    }

    public ShapePoint getLeftTop() {
        return leftTop;
    }

    public void setLeftTop(ShapePoint leftTop) {
        // Both are new copies of the passed point, so moving leftTop later does not move them; all
        // three points stay null until setLeftTop is first called.
        if (startPoint == null) {
            startPoint = new ShapePoint(leftTop.getX(), leftTop.getY());
        }
        if (rightBottom == null) {
            rightBottom = new ShapePoint(leftTop.getX(), leftTop.getY());
        }
        this.leftTop = leftTop;
    }

    public ShapePoint getRightBottom() {
        return rightBottom;
    }

    public void setRightBottom(ShapePoint rightBottom) {
        this.rightBottom = rightBottom;
    }
}
