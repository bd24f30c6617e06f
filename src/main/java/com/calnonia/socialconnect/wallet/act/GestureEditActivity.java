/*
 * Lets the user draw a new gesture pattern and then draw it again to confirm it. When both
 * drawings match, the pattern is saved to WalletPrefs and an intent is posted on the event bus
 * before the screen closes. The launch type, read from the extras, chooses the title and is sent
 * along in that intent so receivers can tell which flow finished.
 */
package com.calnonia.socialconnect.wallet.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.wallet.GestureLockViewGroup;
import com.calnonia.socialconnect.wallet.WalletPrefs;

/**
 * 手势密码设置页面
 */
public class GestureEditActivity extends AbsBaseActivity {

    private Topbar topbar;
    private TextView descText;
    private GestureLockViewGroup gestureLockGroup;

    /**
     * Bundle.getInt returns 0 when the key is absent, so a launch without "type" gets the generic
     * "set password" title.
     */
    private int type = 0;//3=开启手势密码，4=修改手势密码，5=忘记手势密码，其他=设置密码

    private String title = "";

    @Override
    protected void readIntentExtras(Bundle intent) {
        if (intent != null) {
            type = intent.getInt("type");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_wallet_gesture_edit;
    }

    //根据模式得到标题
    private String getTitleForMode() {
        // This also stores the result in the title field. For example, type 4 gives the
        // modify-gesture title, and any value other than 3, 4 or 5 falls through to the generic
        // title.
        if (type == 3) {
            title = "开启手势密码";
        } else if (type == 4) {
            title = "修改手势密码";
        } else if (type == 5) {
            title = "忘记手势密码";
        } else {
            title = "设置密码";
        }
        return title;
    }

    //绘制手势密码
    private void setupGestureLock() {
        //标题
        topbar.setTitle(getTitleForMode());
        topbar.setIcons(0, 0, 0);
        topbar.setTexts("", "", "");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onLeftClick(View view) {

            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onRightClick(View view) {

            }
        });

        // The listener below treats onFirstSetResult as the first drawing and onGestureResult as
        // the confirming drawing.
        gestureLockGroup.setSettingMode(true);
        // A limit of 10000 leaves room for many mismatched confirmations before
        // onUnmatchedExceedBoundary is called.
        gestureLockGroup.setUnMatchExceedBoundary(10000);
        gestureLockGroup.setOnGestureLockViewListener(new GestureLockViewGroup.GestureLockViewListener() {
            @Override
            public void onGestureResult(boolean success) {
                if (success) {
                    showToast("设置成功");
                    //返回上级页面，更新UI
                    WalletPrefs.setGestureDetails(activity, gestureLockGroup.getChooseStr());
                    // Receivers match on this action string. The type extra tells them whether
                    // this was the open, modify or forgot flow.
                    Intent intent = new Intent("com.calnonia.socialconnect.wallet.gesture.success");
                    intent.putExtra("type", type);
                    eventBus.post(intent);
                    finish();
                } else {
                    showToast("手势不一致，请重试");
                }
            }

            @Override
            public void onBlockSelected(int times) {

            }

            @Override
            public void onFirstSetResult(boolean success) {
                if (success) {
                    descText.setText("请再次输入以确认");
                } else {
                    // When the first drawing is rejected, descText keeps its prompt, so the user
                    // draws the first pattern again.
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
    protected void initViews(View view) {
        topbar = (Topbar) findView(R.id.topbar);
        descText = (TextView) findView(R.id.tv_desc);
        gestureLockGroup = (GestureLockViewGroup) findView(R.id.id_gestureLockViewGroup);
        setupGestureLock();
    }
}
