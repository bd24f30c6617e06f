/*
 * Follow-state button variant that changes only the layout CusFollowStateButton inflates,
 * supplying the small follow-state layout; the three constructors pass straight through to the
 * parent.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calnonia.socialconnect.R;

public class CusFollowStateButtonMedium extends CusFollowStateButton {
    public CusFollowStateButtonMedium(Context context) {
        super(context);
    }

    public CusFollowStateButtonMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusFollowStateButtonMedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.layout_cus_follow_state_button_small;
    }

}
