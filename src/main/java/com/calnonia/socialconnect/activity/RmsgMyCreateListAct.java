/*
 * Shows the screen listing the user's own messages, with the list coming from the layout and a top
 * bar whose back button closes the screen while its middle and right callbacks do nothing.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;

public class RmsgMyCreateListAct extends AbsBaseActivity {
    @Override
    protected void initViews(View rootView) {
        Topbar topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitle("\u6211\u53d1\u5e03\u7684");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
            }
        });
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_rmsg_my_create_list;
    }
}
