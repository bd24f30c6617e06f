/*
 * Follow-state button variant in the small size: getInflateLayout supplies the small follow-state
 * layout, and binding and state display come from CusFollowStateButton.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calnonia.socialconnect.R;

public class CusFollowStateButtonSmall extends CusFollowStateButton {
    public CusFollowStateButtonSmall(Context context) {
        super(context);
    }

    public CusFollowStateButtonSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusFollowStateButtonSmall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.layout_cus_follow_state_button_small;
    }

}
