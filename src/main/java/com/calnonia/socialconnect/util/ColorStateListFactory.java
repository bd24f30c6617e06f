package com.calnonia.socialconnect.util;

import android.content.res.ColorStateList;

public abstract class ColorStateListFactory {
    public static ColorStateList createTintStateList(int baseColor) {
        // Android matches the first entry whose states fit, so the disabled entries must come
        // before the checked and pressed ones.
        final int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, // disabled, includes disabled checked
                new int[]{-android.R.attr.state_enabled},                               // disabled, unchecked
                new int[]{android.R.attr.state_checked, android.R.attr.state_pressed},  // checked pressed
                new int[]{-android.R.attr.state_checked, android.R.attr.state_pressed}, // unchecked pressed
                new int[]{android.R.attr.state_checked},                                // checked
                new int[]{-android.R.attr.state_checked}                                // unchecked
        };

        // Now color each item respectively
        final int[] colors = new int[]{
                baseColor - 0xE1000000,     // disabled - checked
                0x10000000,                 // disabled - unchecked 6%
                baseColor - 0xD0000000,     // pressed - checked
                0x20000000,                 // pressed - unchecked 12%

                baseColor - 0xD0000000,     // checked
                0x20000000                  // unchecked 12%
        };

        return new ColorStateList(states, colors);
    }

    public static ColorStateList createAltTintStateList(int baseColor) {
        final int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, // disabled, includes disabled checked
                new int[]{-android.R.attr.state_enabled},                               // disabled, unchecked
                new int[]{android.R.attr.state_pressed, -android.R.attr.state_checked}, // unchecked pressed
                new int[]{android.R.attr.state_pressed, android.R.attr.state_checked},  // checked pressed
                new int[]{android.R.attr.state_checked},                                // checked
                new int[]{-android.R.attr.state_checked}                                // unchecked
        };

        // Now color each item respectively
        final int[] colors = new int[]{
                baseColor - 0xAA000000,     // disabled - checked
                0xFFBABABA,                 // disabled - unchecked
                baseColor - 0x99000000,     // pressed - unchecked
                baseColor - 0x99000000,     // pressed - checked

                baseColor | 0xFF000000,     // checked, fully opaque
                0xFFEEEEEE                  // unchecked
        };

        return new ColorStateList(states, colors);
    }
}
