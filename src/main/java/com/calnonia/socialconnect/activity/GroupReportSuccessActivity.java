/*
 * Confirmation screen opened after a report is sent successfully. The top-bar back and right
 * actions and the close text all call finishToActivity with GroupReportActivity, returning the
 * stack to that screen rather than only closing this one.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;
import android.widget.TextView;

import com.calnonia.core.controller.ActivityStack;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;

public class GroupReportSuccessActivity extends AbsBaseActivity implements View.OnClickListener {

    private Topbar topbar;
    private TextView successDesc;
    private TextView closeText;

    @Override
    protected int getLayoutId2() {
        return R.layout.act_report_success_layout;
    }

    @Override
    protected void initViews(View v) {

        topbar = findView(R.id.topbar);
        successDesc = findView(R.id.tv_report_suc_des);
        closeText = findView(R.id.tv_report_suc_close);
        topbar.setTitle("投诉成功");
        topbar.setVisibilities(true, false, false);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View v) {
                // Back and right clicks do the same as the close text, so every exit from this
                // screen goes through finishToActivity.
                ActivityStack.getInstance().finishToActivity(GroupReportActivity.class.getName());
            }

            @Override
            public void onRightClick(View v) {
                ActivityStack.getInstance().finishToActivity(GroupReportActivity.class.getName());
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
        closeText.setOnClickListener(this);

    }

    @Override
    public boolean isFinishEnabled() {
        // Returns false to the base class; leaving this screen is handled by the finishToActivity
        // calls above and in onClick.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_report_suc_close:
                ActivityStack.getInstance().finishToActivity(GroupReportActivity.class.getName());

                break;

            default:
                break;
        }
    }
}
