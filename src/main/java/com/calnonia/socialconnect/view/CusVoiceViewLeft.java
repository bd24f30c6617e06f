/*
 * Left-hand voice bubble: it supplies the left layout to CusVoiceView and reports the left side,
 * so play passes 0 to the seek bar.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calnonia.socialconnect.R;

public class CusVoiceViewLeft extends CusVoiceView {

    @Override
    boolean isLeftSide() {
        return true;
    }


    public CusVoiceViewLeft(Context context) {
        super(context);
    }

    public CusVoiceViewLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusVoiceViewLeft(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Called from the base constructor before this class's own constructor body runs, so it must
     * not depend on instance fields.
     */
    @Override
    int getLayoutId() {
        return R.layout.layout_cus_voice_view_left;
    }
}
