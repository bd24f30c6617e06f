/*
 * Base FrameLayout for fading hint views; the constructor adds whatever createContentView returns
 * as its child, so subclasses build their content there.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 淡入淡出提示的基类：子类给出内容 View，这里负责把它加进来。
 *
 * @param <T> 提示对应的数据类型
 */
public abstract class AbsAlphaAnimView<T> extends FrameLayout {

    protected Context context;

    public AbsAlphaAnimView(Context context) {
        this(context, null);
    }

    public AbsAlphaAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsAlphaAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Runs inside the constructor chain before subclass field initialisers, so
        // createContentView can use context but not the subclass's own fields.
        addView(createContentView());
    }

    protected abstract View createContentView();
}
