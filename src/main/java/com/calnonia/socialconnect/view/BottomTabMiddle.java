/*
 * Tab variant that inflates bottom_tab_middle instead, through the layout-id hook BottomTab calls
 * during construction.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;

import com.calnonia.socialconnect.R;

public class BottomTabMiddle extends BottomTab {

    public BottomTabMiddle(Context context) {
        super(context);
    }

    @Override
    protected int getInfalteLayoutId() {
        return R.layout.bottom_tab_middle;
    }


}
