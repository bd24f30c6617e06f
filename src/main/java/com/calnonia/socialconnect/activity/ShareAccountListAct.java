/*
 * Screen that only inflates act_share_account_list; initViews sets nothing up, so the layout shows
 * exactly as declared.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;

public class ShareAccountListAct extends AbsBaseActivity {
    @Override
    protected void initViews(View rootView) {

    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_share_account_list;
    }
}
