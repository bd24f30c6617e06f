/*
 * Screen built on AbsBaseActivity that reports layout id 0, sets up nothing in initViews and does
 * nothing on a click.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import com.calnonia.core.widget.activity.AbsBaseActivity;

public class AudioActivity extends AbsBaseActivity implements View.OnClickListener {

    @Override protected int getLayoutId2() {
        return 0;
    }

    @Override protected void initViews(View view) {

    }

    @Override

    public void onClick(View v) {

    }
}
