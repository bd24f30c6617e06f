/*
 * Gives the screen height in pixels, read from the system display metrics captured once when the
 * class loads, or 0 if none were available.
 */
package com.calnonia.core.widget.parentRecyclerFramework;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public abstract class ScreenUtils2 {

    private static final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

    public static int getScreenHeight() {
        return displayMetrics != null ? displayMetrics.heightPixels : 0;
    }

}
