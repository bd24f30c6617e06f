/*
 * Handles app-wide broadcasts by their action. A token timeout can log the user out, and an HTTP
 * error code is turned into a message. Two update actions start an update check or a version
 * download, and these are acted on only when AppRouter accepts the broadcast as coming from this
 * app's own package. Each branch returns quietly on input it can't use, and any exception is
 * caught and printed so a bad extra never crashes the receiver.
 */
package com.calnonia.socialconnect.service.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calnonia.core.controller.ActivityStack;
import com.calnonia.plugin.model.LXVersion;
import com.calnonia.socialconnect.activity.MainActivity;
import com.calnonia.socialconnect.util.SessionUtil;
import com.calnonia.util.AppRouter;
import com.calnonia.util.StringUtil;

import account.AccountManager;
import app.im.receive.UpdateManager;
import http.BaseHttpClient;
import logging.Logger;

public class BaseCommonReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A missing intent or a blank action ends handling before any branch runs.
            if (intent == null || StringUtil.isBlank(intent.getAction())) {
                return;
            }
            String action = intent.getAction();
            if (BaseHttpClient.actionTokenTimeout.equals(action)) { // token失效
                String retCode = intent.getStringExtra("apiCode");
                // Logout happens only when the user is logged in with a non-empty token that
                // equals the apiCode extra, so a timeout reported for a different token is
                // ignored.
                if (AccountManager.getInstance().isLoggedIn()
                        && !TextUtils.isEmpty(AccountManager.getInstance().getToken())
                        && AccountManager.getInstance().getToken().equals(retCode)) {
                    // If MainActivity is not on the activity stack, the timeout is dropped without
                    // logging out.
                    if (ActivityStack.getInstance().findActivity(MainActivity.class.getName()) == null) { // 不在主界面
                        return;
                    }
                    SessionUtil.logoutIfNeeded(context, "Token失效，请重新登录！");
                }
            } else if (BaseHttpClient.actionErrorCode.equals(action)) {

                int logo = intent.getIntExtra("code", 0);
                String logoUrl = intent.getStringExtra("url");
                // The code extra defaults to 0 when absent. The message is looked up from the url
                // and the code, and nothing is passed on when it comes back blank.
                if (StringUtil.isNotBlank(BaseHttpClient.getErrorMessage(logoUrl, logo))) {
                    Logger.downloadFromUrl(context, BaseHttpClient.getErrorMessage(logoUrl, logo));
                }

            } else if ("com.calnonia.action.check.update.lxhelp".equals(action)) {
                if (!AppRouter.isOwnPackageBroadcast(context, intent)) {
                    Logger.logWarning("service", "packeageName is not correct!!!");
                    return;
                }

                // When the extra is absent, isBackUpdate defaults to true, and that value goes to
                // the update check.
                boolean isBackUpdate = intent.getBooleanExtra("isBackUpdate", true);
                UpdateManager.getInstance().checkUpdate(isBackUpdate);

            } else if ("com.calnonia.action.upgrade.client".equals(action)) {
                if (!AppRouter.isOwnPackageBroadcast(context, intent)) {
                    Logger.logWarning("service", "packeageName is not correct!!!");
                    return;
                }
                LXVersion LXVersion = (LXVersion) intent.getSerializableExtra("LXVersion");
                if (LXVersion != null) {
                    UpdateManager.getInstance().startDownload(context, LXVersion);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
