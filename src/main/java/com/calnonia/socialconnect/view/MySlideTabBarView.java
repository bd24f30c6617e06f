/*
 * A horizontal LinearLayout that holds tab titles. The nested MySlideSingleTab is a centred
 * TextView that marks selection in two ways: through the view's selected state and through a bold
 * typeface.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Horizontal row of tabs (MySlideSingleTab); SlideTabView sizes and selects them.
 */
public class MySlideTabBarView extends LinearLayout {

    public MySlideTabBarView(Context context) {
        super(context);
        // Every constructor sets the orientation explicitly.
        setOrientation(HORIZONTAL);
    }

    public MySlideTabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so it overrides any orientation given in XML attributes.
        setOrientation(HORIZONTAL);
    }

    public MySlideTabBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    /**
     * One tab title; the selected tab is shown bold.
     */
    public static class MySlideSingleTab extends TextView {

        public MySlideSingleTab(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
        }

        public MySlideSingleTab(Context context, AttributeSet attrs) {
            super(context, attrs);
            setGravity(Gravity.CENTER);
        }

        /**
         * setSelected drives any state-list colours or backgrounds. Passing null with a style to
         * setTypeface keeps the default family and switches it between bold and normal.
         */
        public void updateSelectedState(boolean selected) {
            setSelected(selected);
            setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
