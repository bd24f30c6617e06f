/*
 * Lets an EditText send the back key to its Activity before the input method handles it, once
 * setDispatchBackPressToAct(true) has been called. The flag starts out false, so by default the
 * view behaves as a plain EditText.
 */
package com.calnonia.core.widget.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Desc：
 * 开启后，在输入法处理之前把返回键抬起事件交给 Activity 的 onBackPressed 处理
 */
public class KeyBackEditText extends EditText {

    private boolean dispatchBackPressToAct = false;

    public KeyBackEditText(Context context) {
        super(context);
    }

    public KeyBackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBackEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (!dispatchBackPressToAct) return super.dispatchKeyEventPreIme(event);

        // Only the key-up calls onBackPressed, while the key-down still goes to super, so each
        // press calls it once. Reaching this line needs the view's context to be an Activity, or
        // the cast throws.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
            ((Activity)getContext()).onBackPressed();
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public void setDispatchBackPressToAct(boolean flag){
        this.dispatchBackPressToAct = flag;
    }
}
