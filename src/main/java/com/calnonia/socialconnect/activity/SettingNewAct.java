/*
 * Builds a settings screen whose rows each open another screen or run an action when tapped.
 * initViews looks up every row, shows the logout row only if someone is logged in, and puts an
 * identity badge on the certification row from the current contact. It then sends all clicks to
 * onClick. Logout asks for confirmation and calls the network logout; only when that succeeds does
 * it clear the local session and close the screen. Clearing the cache goes through a confirm
 * dialog to clearCache, which reports its outcome by posting a message to handler19, and the
 * handler shows the toast. The event bus registration made in initLayout is undone in onReleased.
 */
package com.calnonia.socialconnect.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.controller.ProgressManager;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.AccountInfo;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.LXDialog_Deprecated;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.AppRouter;
import com.calnonia.util.ImageLoader;
import app.account.LoginHandler;
import analytics.Analytics;
import http.HttpCallback;
import logging.Logger;
import account.AccountManager;

import java.util.ArrayList;

public class SettingNewAct extends AbsBaseActivity implements View.OnClickListener {
    private AccountInfo accountInfo;
    private CusSettingBar accountAndSafeBar;
    private CusSettingBar notificationBar;
    private CusSettingBar privacyBar;
    private CusSettingBar clearCacheBar;
    private CusSettingBar aboutBar;
    private CusSettingBar evaluateBar;
    private CusSettingBar checkUpdateBar;
    private View logoutView;
    private CusSettingBar blackListBar;
    private CusSettingBar certificationBar;
    private CusSettingBar onlineMsgBar;

    /**
     * Overridden with an empty body, so calling setFullscreen on this activity changes nothing.
     */
    @Override
    protected void setFullscreen(boolean fullscreen) {
    }

    @Override
    protected void initViews(View view) {
        accountInfo = AccountManager.getInstance().getAccountInfo();
        Topbar topbar = (Topbar) findView(R.id.topbar);
        topbar.setTitleAndRightListener("设置", 0, null);

        accountAndSafeBar = (CusSettingBar) findViewById(R.id.account_and_safe);
        notificationBar = (CusSettingBar) findViewById(R.id.new_nsg_notification);
        privacyBar = (CusSettingBar) findViewById(R.id.privacy);
        clearCacheBar = (CusSettingBar) findViewById(R.id.clear_cache);
        aboutBar = (CusSettingBar) findViewById(R.id.about);
        evaluateBar = (CusSettingBar) findViewById(R.id.evaluate);
        logoutView = findViewById(R.id.logout);
        // Visibility is decided once, from the login state at the moment initViews runs.
        logoutView.setVisibility(AccountManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        checkUpdateBar = (CusSettingBar) findViewById(R.id.check_update);
        blackListBar = (CusSettingBar) findViewById(R.id.black_list);
        onlineMsgBar = (CusSettingBar) findViewById(R.id.online_msg);

        certificationBar = (CusSettingBar) findViewById(R.id.certification);

        // A null account or a null contact skips this block and leaves the certification row
        // without a badge.
        AccountInfo user = AccountManager.getInstance().getAccountInfo();
        CloudContact cloudContact = user != null ? user.getContact() : null;
        if (cloudContact != null) {
            // The identity value is used directly as an index into auth_Option_resid; an index
            // outside the array yields -1, which is passed to setTailLeftImg unchanged. The
            // TypedArray is recycled once the resource id is read.
            TypedArray imgs = getResources().obtainTypedArray(R.array.auth_Option_resid);
            int resId = imgs.getResourceId(cloudContact.getIdentity(), -1);
            imgs.recycle();
            Logger.log("LPCertificationEditorAct", "identity:" + cloudContact.getIdentity());
            certificationBar.setTailLeftImg(resId);
        }

        // Every row shares this activity as its listener, and onClick tells the rows apart by
        // comparing view references.
        accountAndSafeBar.setOnClickListener(this);
        notificationBar.setOnClickListener(this);
        privacyBar.setOnClickListener(this);
        clearCacheBar.setOnClickListener(this);
        aboutBar.setOnClickListener(this);
        evaluateBar.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        checkUpdateBar.setOnClickListener(this);
        blackListBar.setOnClickListener(this);
        certificationBar.setOnClickListener(this);
        onlineMsgBar.setOnClickListener(this);
    }

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResults) {
        super.onRequestPermissionsResult2(requestCode, permissions, grantResults);
        // Only request code 1000 is handled. If its first permission was granted, the update check
        // runs with the same call and argument that the check-update row uses; the method returns
        // true in every case.
        if (requestCode == 1000) {
            if (grantResults[0]) {
                AppRouter.checkForUpdate(activity, false);
            }
        }
        return true;
    }

    @Override
    public void onReleased() {
        // Undoes the registration made in initLayout, so events posted after release are no longer
        // delivered to this activity.
        eventBus.unregister(this);
    }

    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_group_set_new;
    }

    @Override
    public void onClick(View v) {
        // These are independent ifs rather than else-ifs, but v can equal at most one row field,
        // so at most one branch runs per click.
        if (v == onlineMsgBar) {
            ActivityLauncher.startActivityWithAnim(activity,
                    new Intent(activity, OnlineMsgSettingAct.class));
        }
        if (v == accountAndSafeBar) {
            SocialActivityLauncher.openBindList(activity, new ArrayList<>());
        }
        if (v == notificationBar) {
            startActivity(new Intent(activity, SettingMsgAct.class));
        }
        if (v == privacyBar) {
            startActivity(new Intent(activity, SettingPrivacyAct.class));
        }
        if (v == clearCacheBar) {
            showClearCacheDialog();
        }
        if (v == aboutBar) {
            startActivity(new Intent(activity, SettingAboutAct.class));
        }
        if (v == evaluateBar) {
            openAppStore(activity);
        }

        if (v == logoutView) {
            showLogoutDialog();
        }
        if (v == checkUpdateBar) {
            // The hint toast is shown first, and then the check is started with false as its
            // second argument.
            Toast.makeText(activity, "请稍侯...", Toast.LENGTH_SHORT).show();
            AppRouter.checkForUpdate(activity, false);
        }
        if (v == blackListBar) {
            startActivity(new Intent(activity, GroupBlackList.class));
        }
        if (v == certificationBar) {
            // An authFlag of 0 opens the certification editor; any other value opens the reader
            // screen.
            if (GroupApplication.getInstance().getAccountInfo().getContact().getAuthFlag() == 0) {
                ActivityLauncher.startActivityWithAnim(activity, new Intent(activity,
                        LPCertificationEditorAct.class));
            } else {
                ActivityLauncher.startActivityWithAnim(activity, new Intent(activity,
                        LPCertificationReaderAct.class));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void openAppStore(Context context) {
        Uri uri = Uri.parse("market://details?id="
                + "com.calnonia.socialconnect");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showLogoutDialog() {
        new InputDialog.Builder(activity).setMessage("确定要注销吗")
                .setOkButton(new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface dialog, View input) {
                        // A uid of zero or below counts as not logged in: a toast is shown and no
                        // network request is made.
                        long uid = AccountManager.getInstance().getAccountId();
                        if (uid <= 0) {
                            Toast.makeText(activity, "未登录", Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        // The wait dialog opened here is closed first in both callbacks, before
                        // anything else runs.
                        showWaitDialog();

                        LoginHandler.logoutFromNet(uid, new HttpCallback() {

                            @Override
                            public void onFailure(Object userData, HTTPException e) {
                                dismissTipDialogSafely();
                                Logger.show("注销失败");
                            }

                            @Override
                            public void onSuccess(Object userData, String response) {
                                dismissTipDialogSafely();
                                // The local logout and finish() run only after the server
                                // confirms. On failure the session and this screen stay as they
                                // are, and only an error hint is shown.
                                LoginHandler.logout3(activity);
                                finish();
                            }

                        });
                    }

                }).create().show();
    }

    private void showClearCacheDialog() {
        LXDialog_Deprecated editorDialog = new LXDialog_Deprecated(activity, "操作",
                "确定要清除缓存吗?");
        editorDialog.setListener(new LXDialog_Deprecated.DialogButtonListener() {

            @Override
            public void onPositiveClick() {
                // The analytics event is recorded before clearing starts, so it is counted even
                // when clearing fails.
                Analytics.getInstance()
                        .onEvent_Deprecated("clk_mine_clear_cach");
                clearCache();
            }

            @Override
            public void onNegativeClick() {
            }

        });
        editorDialog.show();
    }

    private void clearCache() {
        // The steps run in order: disk cache, then memory cache, then finished progress entries.
        // An exception at any step skips the rest and posts 1003 instead of 1004, so failure is
        // reported even if the disk cache was already cleared.
        try {
            ImageLoader.getInstance().clearDiskCache(activity);
            ImageLoader.getInstance().clearMemory(activity);
            ProgressManager.getInstance().removeFinished();
            handler19.sendEmptyMessage(1004);
        } catch (Exception e) {
            handler19.sendEmptyMessage(1003);
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity. Codes
     * 1003 and 1004 show the clear-cache result, while 1001 and 1002 forward to 1005, which closes
     * the screen.
     */
    private Handler handler19 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                case 1002:
                    // The message queues 1005 instead of calling finish() directly, so the screen
                    // closes on a later pass of the message loop.
                    sendEmptyMessage(1005);
                    break;
                case 1003:
                    showToast("清除失败");
                    break;
                case 1004:
                    showToast("清除成功");
                    break;
                case 1005:
                    finish();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
