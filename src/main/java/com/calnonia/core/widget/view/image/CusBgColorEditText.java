/*
 * An EditText that only forwards the three standard view constructors to its superclass and adds
 * no behaviour of its own.
 */
package com.calnonia.core.widget.view.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** 对话框里的输入框 */
public class CusBgColorEditText extends EditText {

    public CusBgColorEditText(Context context) {
        super(context);
    }

    public CusBgColorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusBgColorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
