/*
 * Base class for label views. Subclasses supply text content and the width and height used to lay
 * the labels out, and may override bindData and updateSelectedState. setObj and setSelectedState
 * are public entry points that route straight to those hooks.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * CustomLabelLayoutUseCusView / CustomLabelLayoutUseCusViewHighPerformance 里的自定义标签。
 * 子类给出内容和自身宽高，选中状态变化时在 {@link #updateSelectedState(boolean)} 里改样式，
 * 绑定的数据在 {@link #bindData(Object)} 里处理。
 */
public abstract class AbsCustomView extends FrameLayout {

    public AbsCustomView(Context context) {
        super(context);
    }

    public AbsCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract CharSequence getContent();

    public abstract void setContent(CharSequence content);

    /** 标签排版用的宽度 */
    public abstract int getWidgetWidth();

    /** 标签排版用的高度 */
    public abstract int getWidgetHeight();

    /** 绑定数据，默认不处理 */
    public void bindData(Object obj) {
    }

    /** 选中状态变化时更新样式，默认不处理 */
    public void updateSelectedState(boolean selected) {
    }

    /**
     * Passes straight to bindData, so subclasses override the hook rather than this method.
     */
    public void setObj(Object obj) {
        bindData(obj);
    }

    public void setSelectedState(boolean selected) {
        updateSelectedState(selected);
    }
}
