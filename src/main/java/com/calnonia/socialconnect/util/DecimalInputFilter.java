package com.calnonia.socialconnect.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalInputFilter implements InputFilter {
    /**
     * Allows 0 or up to three digits without a leading zero, then an optional point and up to two
     * decimals; example: "123.45" passes, "01" and "1234" fail.
     */
    Pattern pattern = Pattern.compile("^([1-9]\\d{0,2}|0)(\\.\\d{0,2})?$");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the text the field would hold after this edit, placing the new text at the
        // cursor and in place of any selected range, and checks that result.
        String input = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length()).toString();
        Matcher isNum = pattern.matcher(input);
        if (!isNum.matches()) {
            return "";//未通过验证,拒绝本次输入
        }
        return null;  //接受本次输入
    }
}
