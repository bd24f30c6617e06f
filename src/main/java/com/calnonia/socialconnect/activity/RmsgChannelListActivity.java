/*
 * Inflates the act_rmsg_channel_list layout through getLayoutId2; initViews is empty, so no views
 * are bound or listened to here.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;

public class RmsgChannelListActivity extends AbsBaseActivity {

    @Override
    protected int getLayoutId2() {
        return R.layout.act_rmsg_channel_list;
    }

    @Override
    protected void initViews(View v) {

    }
}
