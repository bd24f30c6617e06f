/*
 * Holds a content string with an integer path, an integer number and a change flag, filled either
 * by the four-argument constructor or by the setters.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;

public class Energy implements Serializable {
    private static final long serialVersionUID = 0L;

    private int path;
    private int number;
    private String content;
    private boolean isChange;

    public Energy() {
    }

    /**
     * The parameters come in the order content, path, isChange, number, unlike the field order, so
     * callers must pass the two ints in this order to avoid swapping path and number.
     */
    public Energy(String content, int path, boolean isChange, int number) {
        this.content = content;
        this.path = path;
        this.isChange = isChange;
        this.number = number;
    }

    public String getContent() {
        return content;
    }

    public int getNumber() {
        return number;
    }

    public int getPath() {
        return path;
    }

    public boolean isChange() {
        return isChange;
    }

    /**
     * Writes the isChange field, which isChange() reads back.
     */
    public void setChange(boolean change) {
        isChange = change;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPath(int path) {
        this.path = path;
    }
}
