/*
 * Stores a display name and a Callback, both final and set only by the constructor.
 */
package com.calnonia.plugin.model;

/**
 * 菜单里的一项功能：名称和点击回调
 */
public class FunItem {
    private final String name;
    private final Callback callback;

    public FunItem(String name, Callback callback) {
        this.name = name;
        this.callback = callback;
    }

    /** 功能项被点击时的回调 */
    public interface Callback {
    }
}
