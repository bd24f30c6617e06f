/*
 * Variant of SmartSwipeWrapper that also declares the AndroidX NestedScrollingParent2 interface
 * and hands the superclass's accepted and stopped nested-scroll hooks to a
 * NestedScrollingParentHelper, which records the current nested scroll axes for this view. Each
 * constructor only forwards to the matching superclass constructor.
 */
package com.billy.android.swipe.support;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.NestedScrollingParent2;

import com.billy.android.swipe.SmartSwipeWrapper;

public class SmartSwipeWrapperSupport extends SmartSwipeWrapper implements NestedScrollingParent2 {

    NestedScrollingParentHelper parentHelper = new NestedScrollingParentHelper(this);

    public SmartSwipeWrapperSupport(Context context) {
        super(context);
    }

    @Override
    protected void helperOnNestedScrollAccepted(View child, View target, int nestedScrollAxes, int type) {
        parentHelper.onNestedScrollAccepted(child, target, nestedScrollAxes, type);
    }

    @Override
    protected void helperOnStopNestedScroll(View target, int type) {
        parentHelper.onStopNestedScroll(target, type);
    }

    public SmartSwipeWrapperSupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartSwipeWrapperSupport(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument constructor needs API 21 (Lollipop), as the annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SmartSwipeWrapperSupport(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
