/*
 * Adds a text string, null until set, and a final position created at (0, 0) and moved in place
 * through getPosition().
 */
package com.calnonia.plugin.imgeditor.shape;

/**
 * 文字：位置和内容
 */
public class TextShape extends DoodleShape {

    private final ShapePoint position = new ShapePoint(0, 0);
    private String text;

    public ShapePoint getPosition() {
        return position;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
