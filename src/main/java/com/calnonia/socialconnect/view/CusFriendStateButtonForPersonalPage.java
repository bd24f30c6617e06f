/*
 * Friend-state button for the personal page that reuses the personal-page follow layout and
 * otherwise behaves as CusFollowStateButton. It adds setters that store a source string and a home
 * id, and one that records the resource used for the unclickable background.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calnonia.socialconnect.R;

public class CusFriendStateButtonForPersonalPage extends CusFollowStateButton {


    /**
     * These defaults hold until the setters run: source "0" and home id 0.
     */
    private String source = "0";
    private long homeId = 0;

    public CusFriendStateButtonForPersonalPage(Context context) {
        super(context);
    }

    public CusFriendStateButtonForPersonalPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusFriendStateButtonForPersonalPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.layout_cus_follow_state_button_for_personal_page;
    }


    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public void setUnClickableColorResId(int resId) {
        this.unclickableColorRes = resId;
    }

}
