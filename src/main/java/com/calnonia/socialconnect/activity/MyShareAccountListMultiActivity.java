/*
 * Activity that only names the layout act_my_share_account_list_multi. initViews is empty, so any
 * content comes from what that layout declares.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;

public class MyShareAccountListMultiActivity extends AbsBaseActivity {
    @Override
    protected int getLayoutId2() {
        return R.layout.act_my_share_account_list_multi;
    }

    @Override
    protected void initViews(View v) {

    }

}
