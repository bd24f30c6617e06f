/*
 * Right-hand voice bubble: it supplies the right layout to CusVoiceView and reports the right
 * side, so play passes 1 to the seek bar.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calnonia.socialconnect.R;

public class CusVoiceViewRight extends CusVoiceView {

    @Override
    boolean isLeftSide() {
        return false;
    }


    public CusVoiceViewRight(Context context) {
        super(context);
    }

    public CusVoiceViewRight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusVoiceViewRight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Called from the base constructor before this class's own constructor body runs, so it must
     * not depend on instance fields.
     */
    @Override
    int getLayoutId() {
        return R.layout.layout_cus_voice_view_right;
    }
}
