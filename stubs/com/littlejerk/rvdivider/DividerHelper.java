// Stand-in for RVDivider (com.littlejerk.rvdivider.DividerHelper), JitPack only: unit conversions for divider sizes.
package com.littlejerk.rvdivider;

import android.content.res.Resources;
import android.util.TypedValue;

public class DividerHelper {
    /** dp to whole pixels (at least 1 for a positive size). */
    public static int dp2px(float dp) {
        float px = applyDimension(dp, TypedValue.COMPLEX_UNIT_DIP);
        return dp > 0 ? Math.max(1, Math.round(px)) : Math.round(px);
    }

    /** value in unit (a TypedValue.COMPLEX_UNIT_* constant) to pixels. */
    public static float applyDimension(float value, int unit) {
        return TypedValue.applyDimension(unit, value, Resources.getSystem().getDisplayMetrics());
    }
}
