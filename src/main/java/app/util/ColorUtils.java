/*
 * Helpers for converting dp to pixels and blending colors channel by channel.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;

/**
 * 颜色工具类
 */
public abstract class ColorUtils {
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest for positive values: 3dp at density 1.5
        // gives 4.5 + 0.5 = 5.0, which casts to 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 混合颜色
     *
     * @param color1 颜色一
     * @param color2 颜色二
     * @param ratio  混合比率，区间[0,1]
     */
    public static int blendColors(int color1, int color2, float ratio) {
        // 保证比率的合法
        if (ratio < 0) {
            ratio = 0;
        }

        if (ratio > 1) {
            ratio = 1;
        }

        // Each channel moves linearly from color1 toward color2: black to opaque white at 0.5
        // gives 127.5 per channel, rounded to 128, so 0xFF808080.
        float a = Color.alpha(color2) - Color.alpha(color1);
        float r = Color.red(color2) - Color.red(color1);
        float g = Color.green(color2) - Color.green(color1);
        float b = Color.blue(color2) - Color.blue(color1);

        a = Color.alpha(color1) + (a * ratio);
        r = Color.red(color1) + (r * ratio);
        g = Color.green(color1) + (g * ratio);
        b = Color.blue(color1) + (b * ratio);

        return Color.argb(Math.round(a), Math.round(r), Math.round(g), Math.round(b));
    }
}
