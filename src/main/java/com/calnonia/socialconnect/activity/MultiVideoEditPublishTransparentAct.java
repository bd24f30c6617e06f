/*
 * Runs the parent's publish flow without any visible editing. It loads a transparent layout, turns
 * off the swipe-back gesture, makes the window immersive on each resume, and fades out on finish.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import com.calnonia.socialconnect.R;

public class MultiVideoEditPublishTransparentAct extends MultiVideoEditPublishAct {

    @Override
    protected void addColorOverlay() {
        getSwipeBackLayout().setEnableGesture(isFinishEnabled());
    }

    @Override
    protected void initViews(View paramView) {
        // Replaces the parent's view setup, so the grid and caption are never built and the clips
        // in videos, which start selected, are posted with no caption.
        publishAll();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_alpha_out);
    }

    @Override
    public boolean isFinishEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_transparent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //隐藏虚拟按键，并且全屏，隐藏状态栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
