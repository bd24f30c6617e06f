/*
 * Left-aligned voice row that only supplies its layout; every constructor delegates straight to
 * the base class.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calnonia.socialconnect.R;

public class CusRmsgItemVoiceViewLeft extends CusRmsgItemVoiceView {

    public CusRmsgItemVoiceViewLeft(Context context) {
        super(context);
    }

    @Override
    int getLayoutId() {
        return R.layout.cus_rmsg_item_voice_left_style;
    }

    public CusRmsgItemVoiceViewLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusRmsgItemVoiceViewLeft(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
