/*
 * Contract for a sized, positioned node that can be moved, drawn on a Canvas, hidden, and tested
 * for collision with another node.
 */
package com.calnonia.core.widget.view;

import android.graphics.Canvas;

public interface DanmakuNode {
    int getWidth();
    int getHeight();
    int getX();
    int getY();
    void setPosition(int x, int y);
    void draw(Canvas canvas);
    boolean isVisible();
    boolean collidesWith(DanmakuNode other);
}
