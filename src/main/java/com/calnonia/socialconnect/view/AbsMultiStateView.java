/*
 * Base for views that inflate a subclass-chosen layout into themselves during construction and
 * then let the subclass bind its child views, tracking a current state that starts at the
 * subclass's default.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public abstract class AbsMultiStateView extends FrameLayout {
    /**
     * This initializer runs after super() and before inflateLayout, calling a subclass method
     * before subclass fields are set, so getDefaultState should not depend on them.
     */
    private int currentState = getDefaultState();

    public AbsMultiStateView(Context context) {
        super(context);
        inflateLayout();
    }

    public AbsMultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public AbsMultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(getLayoutResId(), this);
        bindViews();
    }

    /**
     * These abstract methods are package-private, so only subclasses in this package can implement
     * them.
     */
    abstract void bindViews();

    abstract int getDefaultState();

    abstract int getLayoutResId();
}
