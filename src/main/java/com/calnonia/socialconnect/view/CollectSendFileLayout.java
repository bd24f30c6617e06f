/*
 * IMSendFileLayout subclass whose only change is returning layout_collect_send_file_layout from
 * getLayoutId; all three constructors pass their arguments straight to the superclass.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calnonia.socialconnect.R;

public class CollectSendFileLayout extends IMSendFileLayout{
    public CollectSendFileLayout(Context context) {
        super(context);
    }

    public CollectSendFileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollectSendFileLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_collect_send_file_layout;
    }

}
