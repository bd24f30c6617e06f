/*
 * Lets a list item choose a thick or thin bottom divider.
 */
package com.calnonia.core.model;

/**
 * 列表项底部分隔线：粗线或细线
 */
public interface BottomLineItem {

    boolean hasThickBottomLine();

    boolean hasThinBottomLine();
}
