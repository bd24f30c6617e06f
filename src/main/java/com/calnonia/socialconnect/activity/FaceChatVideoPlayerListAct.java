/*
 * Declares an activity with no view setup and a layout id of 0.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import com.calnonia.core.widget.activity.AbsBaseActivity;

public class FaceChatVideoPlayerListAct extends AbsBaseActivity {
    @Override
    protected void initViews(View view) {
    }

    @Override
    protected int getLayoutId2() {
        return 0;
    }
}
