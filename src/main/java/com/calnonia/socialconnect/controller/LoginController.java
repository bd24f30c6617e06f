/*
 * Restores the session when the server no longer matches this device. checkSession asks
 * LoginHandler whether the stored account still belongs to this device's mobile id. A failure
 * calls logoutOnOtherDevice and a success calls relogin. relogin logs in again with the stored
 * passport and password and stores the returned apiCode through handleLoginResponse. It then posts
 * either a login-success or a logout-success Intent on the EventBus. The loggingIn flag keeps
 * overlapping calls from starting a second login.
 */
package com.calnonia.socialconnect.controller;

import android.content.Context;
import android.content.Intent;

import account.AccountManager;
import com.calnonia.plugin.im.ImRequest.ImCallback2;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.util.SessionUtil;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.KeyboardUtil2;
import app.account.LoginHandler;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LoginController {

    private static LoginController INSTANCE = new LoginController();
    private boolean loggingIn = false;

    private LoginController() {
    }

    public static LoginController getInstance() {
        return INSTANCE;
    }

    /**
     * Called from parseResult, so its boolean becomes the result that onResult casts to Boolean.
     * It is false only when reading or saving the account throws.
     */
    private boolean handleLoginResponse(JSONObject data) {
        try {
            int loginStatus = data.optInt("loginStatus");
            String apiCode = data.optString("apiCode");
            // Both branches store apiCode, so loginStatus does not change what is saved.
            if (loginStatus == 2) {
                AccountManager.getInstance().getAccountInfo().setApiCode(apiCode);
            } else {
                AccountManager.getInstance().getAccountInfo().setApiCode(apiCode);
            }
            // Persists the account info so the new apiCode is kept beyond this call.
            AccountManager.getInstance().saveAccountInfo(AccountManager.getInstance().getAccountInfo());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void checkSession(Context context) {
        LoginHandler.checkMobileId(AccountManager.getInstance().getAccountId(), KeyboardUtil2.getMobileId(context), new ImCallback2() {
            @Override
            public void onFailure(Object tag, String errMsg) {
                GroupApplication.getInstance().logoutOnOtherDevice();
            }

            @Override
            public Object parseResult(Object tag, JSONObject jdata) {
                // Any reply counts as success here; only onFailure leads to the logout path.
                return true;
            }

            @Override
            public void onResult(Object tag, Object result) {
                LoginController.getInstance().relogin();
            }
        });
    }

    public void relogin() {
        // Cleared in both onFailure and onResult. Until one of them runs, further relogin calls
        // return at once.
        if (loggingIn) return;
        loggingIn = true;
        LoginHandler.loginWithPassword(
                AccountManager.getInstance().getAccountInfo().getPassport(),
                AccountManager.getInstance().getAccountInfo().getPassWord(),
                new ImCallback2() {
                    @Override
                    public void onFailure(Object tag, String errMsg) {
                        loggingIn = false;
                        // Clears the session, switches to the first home tab and announces logout.
                        // It then closes every activity above MainActivity so the user lands on
                        // the main screen.
                        SessionUtil.logout2(AccountManager.getInstance());
                        WidgetUtil.selectHomeTab(0);
                        EventBus.getDefault().post(new Intent("com.calnonia.action.logout.success"));
                        com.calnonia.core.controller.ActivityStack.getInstance().finishAboveTarget(
                                com.calnonia.socialconnect.activity.MainActivity.class.getName());
                    }

                    @Override
                    public Object parseResult(Object tag, JSONObject jdata) {
                        return handleLoginResponse(jdata);
                    }

                    @Override
                    public void onResult(Object tag, Object result) {
                        loggingIn = false;
                        // A false result from handleLoginResponse gets the same logout handling as
                        // a failed request.
                        if ((Boolean) result) {
                            Intent intent = new Intent("com.calnonia.action.login.success");
                            intent.putExtra("needClear", false);
                            EventBus.getDefault().post(intent);
                        } else {
                            SessionUtil.logout2(AccountManager.getInstance());
                            WidgetUtil.selectHomeTab(0);
                            EventBus.getDefault().post(new Intent("com.calnonia.action.logout.success"));
                            com.calnonia.core.controller.ActivityStack.getInstance().finishAboveTarget(
                                    com.calnonia.socialconnect.activity.MainActivity.class.getName());
                        }
                    }
                });
    }
}
