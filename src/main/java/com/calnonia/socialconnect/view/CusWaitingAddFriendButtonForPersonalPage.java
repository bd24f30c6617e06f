/*
 * Personal-page variant of CusFollowStateButton. It supplies its own layout and stores the
 * unclickable colour resource straight into the inherited field.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calnonia.socialconnect.R;

/**
 * 个人页的 等待加为好友 按钮
 */
public class CusWaitingAddFriendButtonForPersonalPage extends CusFollowStateButton {
    public CusWaitingAddFriendButtonForPersonalPage(Context context) {
        super(context);
    }

    /**
     * Only records the id in the inherited unclickableColorRes; it does not call the superclass
     * version.
     */
    @Override
    public void setUnClickableColorResId(int unClickableColorResId) {
        unclickableColorRes=unClickableColorResId;
    }

    public CusWaitingAddFriendButtonForPersonalPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusWaitingAddFriendButtonForPersonalPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The base class inflates whatever layout this returns.
     */
    @Override
    protected int getInflateLayout() {
        return R.layout.layout_cus_follow_state_button_for_personal_page;
    }
}
