/*
 * A MySlideTabBarView with the same three constructors, each passing its arguments straight to the
 * matching parent constructor and adding no behaviour of its own.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;

public class MyTabBarView extends MySlideTabBarView {
    public MyTabBarView(Context context) {
        super(context);
    }

    public MyTabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTabBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
