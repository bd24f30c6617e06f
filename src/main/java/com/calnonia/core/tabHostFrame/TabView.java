package com.calnonia.core.tabHostFrame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A horizontal bar of tabs: each child is one tab, a click on it makes it the current (selected)
 * tab. Starts on tab 0.
 */
public class TabView extends LinearLayout {

    private int currentTabIndex = 0;

    public TabView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setSelected(indexOfChild(child) == currentTabIndex);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(indexOfChild(v));
            }
        });
    }

    private void selectTab(int index) {
        currentTabIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    public int getCurrentTabIndex() {
        return currentTabIndex;
    }

    /** The view holding the tabs (this bar itself). */
    public View getTabBarLayout() {
        return this;
    }
}
