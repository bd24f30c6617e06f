/*
 * RecyclerView that, whenever it intercepts or handles a touch event, tells the hosting activity's
 * swipe-back layout that it can restore its intercept flag. It keeps the construction context for
 * this, and that context must be a BaseActivity, or the cast throws ClassCastException once an
 * event is taken.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

public class RecyclerViewForSecondFloor extends RecyclerView {
    private Context hostContext;
    public RecyclerViewForSecondFloor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hostContext=context;

    }

    public RecyclerViewForSecondFloor(Context context, AttributeSet attrs) {
        super(context, attrs);
        hostContext=context;
    }

    public RecyclerViewForSecondFloor(Context context) {
        super(context);
        hostContext=context;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Calling super first keeps normal RecyclerView behavior; the flag is set only when super
        // returned true.
        boolean res=super.onInterceptTouchEvent(e);
        if(res){
            BaseActivity activity=(BaseActivity)hostContext;
            activity.getSwipeBackLayout().setCanRestoreInterceptFlag(true);
        }
        return res;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean res=super.onTouchEvent(e);
        if(res){
            BaseActivity activity=(BaseActivity)hostContext;
            activity.getSwipeBackLayout().setCanRestoreInterceptFlag(true);
        }
        return res;
    }
}
