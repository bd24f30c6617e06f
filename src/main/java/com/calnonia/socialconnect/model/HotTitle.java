/*
 * Immutable holder of one trending title's name, fixed at construction.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;

/**
 * 顶栏轮播的热门标题
 */
public class HotTitle implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;

    public HotTitle(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
