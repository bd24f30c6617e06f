/*
 * Finds the bottom margin of a layout that wraps the activity's content view. The given Context is
 * unwrapped through its base contexts to an Activity, preferring an AppCompatActivity. That
 * Activity supplies both the window's decor view and the content view. findContentParent climbs
 * from the content view toward the decor view and stops at the first plain LinearLayout.
 * getBottomMargin then reads that layout's margin, returning 0 when no such layout is found or any
 * step fails.
 */
package com.calnonia.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.FitWindowsLinearLayout;

public abstract class ActivityWindowUtils {
    /**
     * Returns null when the climb reaches a direct child of the decor view first, or when any
     * exception is thrown. For example, getWindowFrom dereferences findActivity's null for a
     * context without an Activity; the resulting NullPointerException is printed and swallowed
     * here.
     */
    private static ViewGroup findContentParent(Context context) {
        ViewGroup viewGroup = null;
        try {
            if (getWindowFrom(context) != null) {
                ViewGroup decorView = (ViewGroup) getWindowFrom(context).getDecorView();
                View v = resolveActivity(context).findViewById(android.R.id.content);
                if (v != null) {
                    ViewGroup parent;
                    do {
                        if (v.getParent() == decorView) {
                            // reached the top without finding one
                            return viewGroup;
                        }
                        parent = (ViewGroup) v.getParent();
                        v = parent;
                        // stop at the first LinearLayout that is not a FitWindowsLinearLayout
                    } while (!(v instanceof LinearLayout) || v instanceof FitWindowsLinearLayout);
                    viewGroup = parent;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewGroup;
    }

    private static Activity resolveActivity(Context context) {
        if (getAppCompatActivity(context) != null) {
            return getAppCompatActivity(context);
        }
        return findActivity(context);
    }

    /**
     * Follows only android.view.ContextThemeWrapper links, so any other wrapper type ends this
     * search with null. resolveActivity and getWindowFrom then fall back to findActivity, which
     * follows every ContextWrapper.
     */
    private static AppCompatActivity getAppCompatActivity(Context context) {
        if (context == null) return null;
        if (context instanceof AppCompatActivity) {
            return ((AppCompatActivity) context);
        } else if (context instanceof ContextThemeWrapper) {
            return getAppCompatActivity(((ContextThemeWrapper) context).getBaseContext());
        }
        return null;
    }

    public static int getBottomMargin(Context context) {
        ViewGroup viewGroup = findContentParent(context);
        int bottomMargin = 0;
        if (viewGroup != null) {
            // Requires the found layout's params to be MarginLayoutParams; this cast runs outside
            // findContentParent's try block.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) viewGroup.getLayoutParams();
            bottomMargin = lp.bottomMargin;
        }
        return bottomMargin;
    }

    private static Window getWindowFrom(Context context) {
        if (getAppCompatActivity(context) != null) {
            return getAppCompatActivity(context).getWindow();
        }
        return findActivity(context).getWindow();

    }

    private static Activity findActivity(Context context) {
        if (context == null) return null;
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }
}
