/*
 * Inflates a swipe-back layout for an activity and closes the activity through ActivityCloser once
 * the user swipes it away. initLayout must run before attachToActivity, and findViewById returns
 * null until it does.
 */
package com.calnonia.core.widget.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import helper.ActivityCloser;
import me.imid.swipebacklayout.lib.SwipeBackLayout;
import app.resources.LayoutIds;

public class SwipeBackHelper {
    private FixedSwipeBackLayout swipeBackLayout;
    private Activity activity;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Searches only the inflated swipe layout, and returns null before initLayout.
     */
    public View findViewById(int viewId) {
        if (swipeBackLayout != null) {
            return swipeBackLayout.findViewById(viewId);
        } else {
            return null;
        }
    }

    public FixedSwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public void initLayout() {
        // Inflated without a parent, so attachToActivity decides where it goes.
        swipeBackLayout = (FixedSwipeBackLayout) LayoutInflater.from(activity).inflate(LayoutIds.fixed_swipebacklayout, null);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override
            public void onScrollOverThreshold() {
            }

            // Only a completed swipe back acts; scroll state changes and threshold crossings are
            // ignored.
            @Override
            public void onSwipedBack(int mEdgeFlag) {
                ActivityCloser.close(activity); //关闭当前activity
            }
        });
    }

    /**
     * Call only after initLayout, because the layout field is still null before it.
     */
    public void attachToActivity() {
        swipeBackLayout.attachToActivity(activity);
    }
}
