/*
 * Delegates to the library's swipe item manager for BaseAdapter lists. Any Exception thrown by
 * updateConvertView or initialize is caught and dropped, so a failing row bind does not propagate
 * out of the adapter.
 */
package com.calnonia.core.widget.adapter;

import android.view.View;
import android.widget.BaseAdapter;

import com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl;

public class MySwipeItemAdapterMangerImpl extends SwipeItemAdapterMangerImpl {

    public MySwipeItemAdapterMangerImpl(BaseAdapter adapter) {
        super(adapter);
    }

    @Override
    public void updateConvertView(View view, int position) {
        try {
            super.updateConvertView(view, position);
        } catch (Exception e) {

        }
    }

    @Override
    public void initialize(View target, int position) {
        try {
            super.initialize(target, position);
        } catch (Exception e) {

        }
    }
}
