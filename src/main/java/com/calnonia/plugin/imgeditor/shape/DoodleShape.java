/*
 * Base of every shape: an int colour, 0 until set, and a Path that starts empty and can be
 * replaced whole.
 */
package com.calnonia.plugin.imgeditor.shape;

import android.graphics.Path;

/**
 * 涂鸦图形：颜色和路径；各种图形的父类
 */
public class DoodleShape {

    private int color;
    private Path path = new Path();

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }
}
