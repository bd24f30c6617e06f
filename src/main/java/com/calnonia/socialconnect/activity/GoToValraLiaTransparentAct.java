/*
 * Invisible transit screen that enters a virtual home room and then closes itself. The home and
 * topic ids come from the extras. If HomeRefController already holds that home and a
 * VirtualHomeIMConverDetailsAct is on the activity stack, the screen finishes without entering.
 * Otherwise it shows a wait dialog, calls enterRoomSimple and finishes once the callback reports.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;

import app.unreadbadge.VirtualHomeEnter;

import com.calnonia.core.controller.ActivityStack;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.HomeRefController;

/**
 * 去观察室（中转透明界面）
 */

public class GoToValraLiaTransparentAct extends AbsBaseActivity {
    private long homeId;
    private long topicId;

    @Override
    protected int getLayoutId2() {
        return R.layout.act_transparent;
    }

    @Override
    protected void addColorOverlay() {
        // Swipe-back follows isFinishEnabled, which returns false here, so the gesture is off for
        // this screen.
        getSwipeBackLayout().setEnableGesture(isFinishEnabled());
    }

    @Override
    public boolean isFinishEnabled() {
        return false;
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        // The bundle is the intent's extras (AbsBaseActivity passes getIntent().getExtras()).
        if (savedInstanceState != null) {
            // Missing keys read as 0.
            homeId = savedInstanceState.getLong("homeId");
            topicId = savedInstanceState.getLong("topicId");
        }
    }

    @Override
    protected void initViews(View savedInstanceState) {
        if (HomeRefController.getInstance().containsHome(homeId) &&
                ActivityStack.getInstance().findActivity(VirtualHomeIMConverDetailsAct.class.getName()) != null) {
            finish();
            return;
        }
        showWaitDialog();
        VirtualHomeEnter.enterRoomSimple(activity, homeId, topicId, new VirtualHomeEnter.EnterResultCallback() {
            @Override
            public void onResult(boolean isError) {
                // The dialog is dismissed and the screen closed whether isError is true or false;
                // no error is reported here.
                dismissTipDialogSafely();
                finish();
            }
        });
    }
}
