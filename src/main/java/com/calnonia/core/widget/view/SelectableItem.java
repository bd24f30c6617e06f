/*
 * An abstract RecyclerView item decoration that also carries an untyped value and an integer
 * state, both defined by subclasses.
 */
package com.calnonia.core.widget.view;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SelectableItem extends RecyclerView.ItemDecoration {
    /**
     * 获取当前元素的实际值
     */
    public abstract Object getValue();

    /**
     * 设置当前元素的实际值
     */
    public abstract void setValue(Object value);

    /**
     * 设置当前元素的状态
     */
    public abstract void setState(int posState);

}
