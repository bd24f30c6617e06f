/*
 * Follow-state button variant whose only change from CusFollowStateButton is the layout it
 * inflates, the channel join-in layout; construction, binding and state handling come from the
 * parent class.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calnonia.socialconnect.R;

public class CusFollowStateButtonForChannelJoinIn extends CusFollowStateButton {


    public CusFollowStateButtonForChannelJoinIn(Context context) {
        super(context);
    }

    public CusFollowStateButtonForChannelJoinIn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusFollowStateButtonForChannelJoinIn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.layout_cus_follow_state_button_for_channel_join_in;
    }

}
