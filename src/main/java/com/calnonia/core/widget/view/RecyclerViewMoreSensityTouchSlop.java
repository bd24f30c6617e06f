/*
 * RecyclerView subclass that only forwards its three constructors and changes no RecyclerView
 * behavior.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewMoreSensityTouchSlop extends RecyclerView {

    public RecyclerViewMoreSensityTouchSlop(Context context) {
        super(context);
    }

    public RecyclerViewMoreSensityTouchSlop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewMoreSensityTouchSlop(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
