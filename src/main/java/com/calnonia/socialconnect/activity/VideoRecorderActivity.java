/*
 * Declares an activity that sets up no views of its own: initViews is empty and getLayoutId2
 * returns 0.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import com.calnonia.core.widget.activity.AbsBaseActivity;

public class VideoRecorderActivity extends AbsBaseActivity {

    @Override
    protected int getLayoutId2() {
        return 0;
    }

    @Override
    protected void initViews(View view) {
    }
}
