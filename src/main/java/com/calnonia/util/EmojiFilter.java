/*
 * Drops an inserted chunk only when it is exactly one space, by returning empty; anything else,
 * even two spaces, is kept by returning null.
 */
package com.calnonia.util;

import android.text.InputFilter;
import android.text.Spanned;

public class EmojiFilter implements InputFilter {

    // 拦截单个空格的输入
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        boolean shouldFilter = source.toString().equals(" ");
        return !shouldFilter ? null : "";
    }

}
