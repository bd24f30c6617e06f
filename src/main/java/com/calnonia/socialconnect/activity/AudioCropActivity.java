/*
 * Screen built on AbsBaseActivity that reports layout id 0 and sets up nothing in initViews.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import com.calnonia.core.widget.activity.AbsBaseActivity;

public class AudioCropActivity extends AbsBaseActivity {

    @Override protected int getLayoutId2() {
        return 0;
    }

    @Override protected void initViews(View view) {

    }


}
