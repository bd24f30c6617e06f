/*
 * Drops an insertion that is exactly one newline. Returning null keeps every other edit, so pasted
 * text that contains newlines still passes.
 */
package com.calnonia.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * <p>文件用途: 单行文本框</p>
 */
public class NoNewlineFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        if (source.toString().equals("\n")) {
            return "";
        } else {
            return null;
        }
    }
}
