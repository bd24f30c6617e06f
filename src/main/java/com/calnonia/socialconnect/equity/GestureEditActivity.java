/*
 * Records a new gesture password. The lock view runs in setting mode, where a first pattern is
 * drawn and then confirmed. On a match the chosen pattern is saved through EquityPasswordStore, an
 * Intent tagged with the action type is posted on the event bus, and the screen closes. actionType
 * comes from the type extra; it selects the title and travels with the posted Intent.
 */
package com.calnonia.socialconnect.equity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.wallet.GestureLockViewGroup;

/**
 * 设置手势密码界面
 */
public class GestureEditActivity extends AbsBaseActivity {
    private Topbar topbar;
    private TextView descText;
    private GestureLockViewGroup gestureLockView;
    private int actionType = 0;
    private String titleText = "";

    /**
     * Maps 3, 4 and 5 to the open, change and forgot-gesture titles and anything else to the
     * generic one, caching the choice in titleText; type 0 yields 设置密码.
     */
    private String getTitleForType() {
        if (actionType == 3) {
            titleText = "开启手势密码";
        } else if (actionType == 4) {
            titleText = "修改手势密码";
        } else if (actionType == 5) {
            titleText = "忘记手势密码";
        } else {
            titleText = "设置密码";
        }
        return titleText;
    }

    private void setupGestureLock() {
        // The title reads actionType, so it matches the extra only if readIntentExtras ran before
        // initViews.
        topbar.setTitle(getTitleForType());
        topbar.setIcons(0, 0, 0);
        topbar.setTexts("", "", "");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }
        });
        gestureLockView.setSettingMode(true);
        gestureLockView.setUnMatchExceedBoundary(10000);
        gestureLockView.setOnGestureLockViewListener(new GestureLockViewGroup.GestureLockViewListener() {
            @Override
            public void onGestureResult(boolean isOk) {
                if (isOk) {
                    showToast("设置成功");
                    EquityPasswordStore.saveGesturePassword(
                            activity,
                            gestureLockView.getChooseStr());
                    // Subscribers learn from the type extra which flow finished; for example, 4
                    // means the change flow.
                    Intent intent = new Intent("com.calnonia.socialconnect.equity.set.gesture.success");
                    intent.putExtra("type", actionType);
                    eventBus.post(intent);
                    finish();
                } else {
                    showToast("手势不一致，请重试");
                }
            }

            @Override
            public void onBlockSelected(int includeNum) {
            }

            @Override
            public void onFirstSetResult(boolean includeStatus) {
                // true means the first pattern was accepted and the user now draws it again; false
                // shows the four-point toast.
                if (includeStatus) {
                    descText.setText("请再次输入以确认");
                } else {
                    showToast("需要四个点以上");
                }
            }

            @Override
            public void onUnmatchedExceedBoundary() {
                showToast("错误5次...");
            }
        });
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.equity_act_gesture_edit;
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        if (bundle != null) {
            // getInt returns 0 when type is absent, so a bundle without it keeps the generic
            // title.
            actionType = bundle.getInt("type");
        }
    }

    @Override
    protected void initViews(View rootView) {
        topbar = (Topbar) findView(R.id.topbar);
        descText = (TextView) findView(R.id.tv_desc);
        gestureLockView = (GestureLockViewGroup) findView(R.id.id_gestureLockViewGroup);
        setupGestureLock();
    }

}
