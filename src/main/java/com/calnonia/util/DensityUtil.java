/*
 * Converts between dp, sp and pixels with the context's display metrics and reports screen sizes.
 * getScreenHeight first asks isTablet, which measures the real display once and caches an
 * aspect-ratio flag in static fields. When that flag is set, heights come from a per-orientation
 * cache of real display sizes instead of the display metrics.
 */
package com.calnonia.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public abstract class DensityUtil {

    /**
     * Set before measuring, so later isTablet calls return the cached flag without measuring
     * again, even when no window manager was found.
     */
    private static volatile boolean sIsLandscapeChecked;
    private static volatile boolean sIsTablet;
    /**
     * Slot 0 holds the portrait real size and slot 1 every other orientation; each is filled on
     * first use and never refreshed.
     */
    private static volatile Point[] sRealSizes = new Point[2];

    /**
     * Scale is densityDpi / 160 with half-up rounding: 7 dp at 240 dpi gives 10.5 + 0.5, so 11.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().densityDpi / 160.0f;
        return (int) (dp * scale + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        if (isTablet(context)) {
            return getRealScreenHeight(context);
        } else {
            return context.getResources().getDisplayMetrics().heightPixels;
        }
    }

    public static int getRealScreenHeight(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        int index = orientation == Configuration.ORIENTATION_PORTRAIT ? 0 : 1;
        if (sRealSizes[index] == null) {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                return getScreenHeight(context);
            }
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getRealSize(size);
            sRealSizes[index] = size;
        }
        return sRealSizes[index].y;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isTablet(Context context) {
        if (sIsLandscapeChecked) {
            return sIsTablet;
        }

        sIsLandscapeChecked = true;
        sIsTablet = false;

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            float width, height;
            display.getRealSize(size);
            if (size.x < size.y) {
                width = size.x;
                height = size.y;
            } else {
                width = size.y;
                height = size.x;
            }

            // The ratio is long side over short side, so orientation does not matter: 2340 × 1080
            // gives about 2.17 and sets the flag, while 1920 × 1080 gives about 1.78 and leaves it
            // false.
            if ((height / width) >= 1.97f) {
                sIsTablet = true;
            }
        }

        return sIsTablet;
    }

    public static int pxToDp(Context context, float px) {
        // Inverse of dpToPx: 11 px at 240 dpi gives 7.33 + 0.5, truncated to 7.
        return (int) (px * 160.0f / context.getResources().getDisplayMetrics().densityDpi + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        // A null context falls back to the system resources; scaledDensity includes the user's
        // font scale, unlike densityDpi.
        final float scale = (context == null ? Resources.getSystem() : context.getResources())
                .getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

}
