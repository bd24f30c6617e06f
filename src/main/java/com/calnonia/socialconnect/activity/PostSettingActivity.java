/*
 * Lets the user turn comments and sharing on or off for a post, and returns both choices to the
 * caller. Incoming "comment" and "share" ints set the initial switch states. Each switch's
 * listener rewrites its int as 1 for on or 2 for off, and finish puts the current pair into the
 * result intent under the same keys.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.core.widget.view.SwitchButton;

public class PostSettingActivity extends AbsBaseActivity {

    private Topbar topbar;
    private SwitchButton commentSwitch;
    private SwitchButton shareSwitch;
    /**
     * Encoded as 1 for on and 2 for off; it is 0 when the caller sent nothing.
     */
    private int commentSetting;
    private int shareSetting;

    private void bindListeners() {
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View v) {
                PostSettingActivity.this.finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });

        commentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    commentSetting = 1;
                } else {
                    commentSetting = 2;
                }
            }
        });

        shareSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    shareSetting = 1;
                } else {
                    shareSetting = 2;
                }
            }
        });
    }

    @Override
    protected void initViews(View pRootView) {
        topbar = (Topbar) findViewById(R.id.topbar);
        commentSwitch = (SwitchButton) findViewById(R.id.commentSwBtn);
        shareSwitch = (SwitchButton) findViewById(R.id.shareSwBtn);

        bindListeners();

        topbar.setTitle("内容设置");
        topbar.setVisibilities(true, false, false);
        // Only 2 shows a switch off; 1 and the default 0 both show it on.
        commentSwitch.setChecked(commentSetting != 2);
        shareSwitch.setChecked(shareSetting != 2);
    }

    @Override
    public void finish() {
        // Sent on every finish, back press included.
        Intent data = new Intent();
        // These keys match the ones read in readIntentExtras, so a caller can pass the result back
        // in unchanged.
        data.putExtra("comment", commentSetting);
        data.putExtra("share", shareSetting);
        // RESULT_OK is set whether or not a switch changed.
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    protected void readIntentExtras(Bundle pSavedInstanceState) {
        super.readIntentExtras(pSavedInstanceState);
        // With no bundle, both settings stay 0, which the switches show as on.
        if (pSavedInstanceState == null) {
            return;
        }
        commentSetting = pSavedInstanceState.getInt("comment");
        shareSetting = pSavedInstanceState.getInt("share");
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_post_setting;
    }
}
