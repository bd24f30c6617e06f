/*
 * Holds a single mutable int that is 0 until set and is read and replaced through its accessors.
 */
package com.calnonia.socialconnect.model;

public class IntValueHolder {
    private int value;

    public IntValueHolder() {
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
