/*
 * A URL card for activities that differs from CusUrlCardView only in the layout it inflates. All
 * parsing and background logic is inherited.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calnonia.socialconnect.R;

/**
 * 活动的url card
 */
public class CusUrlCardForActiveView extends CusUrlCardView {
    public CusUrlCardForActiveView(Context context) {
        super(context);
    }
    public CusUrlCardForActiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusUrlCardForActiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The superclass constructor calls this before this class's constructor body runs, so it
     * returns a constant and reads no fields.
     */
    @Override
    protected int getInflateLayout() {
        return R.layout.layout_cus_url_card_for_active;
    }
}
