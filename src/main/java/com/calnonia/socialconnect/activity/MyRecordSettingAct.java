/*
 * Settings screen for the user's records, with two tappable rows. One row opens the drawer
 * background editor through SocialActivityLauncher. The other opens a confirmation dialog whose OK
 * button clears the current account's records through RecordHelper, posts a clear Intent on the
 * inherited eventBus, and shows a success toast.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.RecordHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;

import account.AccountManager;

public class MyRecordSettingAct extends AbsBaseActivity {
    private Topbar topbar;
    private TextView bgSettingView, clearView;

    @Override
    protected int getLayoutId2() {
        return R.layout.act_myrecord_setting;
    }

    /**
     * Only the OK handler changes data. Cancel just dismisses, and nothing is touched until the
     * user confirms.
     */
    private void showClearConfirmDialog() {
        InputDialog dialog = new InputDialog.Builder(activity)
                .setMessage("确定清空吗？")
                .setOkColor(R.color.blackzi)
                .setOkButton("确定", new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface dialog, View v) {
                        // The account id is read from AccountManager when OK is tapped, not when
                        // the dialog is built, so it clears whichever account is current at that
                        // moment.
                        RecordHelper.getInstance().clearAll(activity, AccountManager.getInstance().getAccountId());

                        // This is posted after clearAll has been called. Any eventBus subscriber
                        // checking this action must use exactly the same action string to react to
                        // the clear.
                        eventBus.post(new Intent("com.calnonia.action.ACTION_CLEAR_MY_RECORD"));
                        showToast("清空成功");
                    }
                })
                .setCancelButton("取消", new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface dialog, View v) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    @Override
    protected void initViews(View v) {
        topbar = (Topbar) findView(R.id.topbar);
        bgSettingView = (TextView) findView(R.id.tv_set_bg);
        clearView = (TextView) findView(R.id.tv_clear);

        topbar.setTitle("设置");
        topbar.setVisibilities(true, false, false);

        bgSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialActivityLauncher.openModifyDrawerBg(activity);
            }
        });
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearConfirmDialog();
            }
        });

    }

}
