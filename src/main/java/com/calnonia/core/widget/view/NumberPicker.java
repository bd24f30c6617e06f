/*
 * Extends the platform NumberPicker with setSuffixStr, which installs a Formatter that appends a
 * unit text to each displayed number.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/** 系统 NumberPicker，数字后面可以加一个单位后缀（如"天"、"小时"） */
public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 显示的数字后面加上 suffix；设置了 setDisplayedValues 时以显示值为准 */
    public void setSuffixStr(final String suffix) {
        setFormatter(new Formatter() {
            @Override
            public String format(int value) {
                // A null suffix shows the bare number; for example, value 3 with suffix "d" shows
                // "3d". Each call replaces any earlier formatter.
                return suffix == null ? String.valueOf(value) : value + suffix;
            }
        });
    }
}
