/*
 * Shows the screen listing posts the user took part in, with the list coming from the layout and a
 * top bar whose back button closes the screen while its middle and right callbacks do nothing.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;

public class RmsgMyJoinListAct extends AbsBaseActivity {
    @Override
    protected void initViews(View rootView) {
        Topbar topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitle("\u53c2\u4e0e\u7684\u5e16\u5b50");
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
        return R.layout.act_rmsg_my_join_list;
    }
}
