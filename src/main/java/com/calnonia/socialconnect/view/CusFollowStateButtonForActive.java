/*
 * Follow-state button variant that inflates the active-section layout. Its updateState override
 * has an empty body, so state updates pushed through it leave the inflated views as they are;
 * everything else comes from CusFollowStateButton.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calnonia.socialconnect.R;

public class CusFollowStateButtonForActive extends CusFollowStateButton {

    public CusFollowStateButtonForActive(Context context) {
        super(context);
    }

    public CusFollowStateButtonForActive(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusFollowStateButtonForActive(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.layout_cus_follow_state_button_for_active;
    }

    @Override
    public void updateState(boolean b, boolean b1, boolean b2) {

    }


}
