/*
 * Blends linearly between two fixed colours: interpolate maps a fraction to a fully opaque colour
 * whose red, green and blue each lie that far from the start colour toward the end colour.
 */
package com.calnonia.util;

import android.graphics.Color;

/**
 * 混合插值器
 */
public class ColorBlender {
    /**
     * Only the RGB channels of both colours are used; their alpha is ignored.
     */
    private int startColor;
    private int endColor;

    public ColorBlender(int startColor, int endColor) {

        this.startColor = startColor;
        this.endColor = endColor;
    }

    /**
     * 根据传进的百分比取出当前颜色
     */
    public int interpolate(float fraction) {
        //取出开始颜色的色值
        int startR = Color.red(startColor);
        int startB = Color.blue(startColor);
        int startG = Color.green(startColor);

        //取出结束颜色的色值
        int endR = Color.red(endColor);
        int endB = Color.blue(endColor);
        int endG = Color.green(endColor);
        //根据百分比，以开始位置为基础，开始和结束的色值的插值
        //将插值后的统一设置不透明度的情况返回当前百分比对应的颜色
        return Color.argb(255, (int) (startR + ((endR - startR) * fraction + 0.5)),
                (int) (startG + ((endG - startG) * fraction + 0.5)),
                (int) (startB + ((endB - startB) * fraction + 0.5)));
    }
}
