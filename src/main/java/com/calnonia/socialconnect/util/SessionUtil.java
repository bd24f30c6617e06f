/*
 * Helps decide whether to check the login session and runs the app's two-step logout.
 * isLoginScreenShown checks the top Activity on the app's activity stack. logoutIfNeeded uses that
 * check to skip the session check when a login screen is already up. logout2 logs out through
 * LoginHandler and then resets the message counter.
 */
package com.calnonia.socialconnect.util;

import android.app.Activity;
import android.content.Context;

import com.calnonia.core.controller.ActivityStack;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.controller.LoginController;
import com.calnonia.socialconnect.login.LoginDlgList;
import com.calnonia.socialconnect.login.PreLogin;

import app.account.LoginHandler;

public abstract class SessionUtil {

    /**
     * 栈顶当前是否显示着{@link PreLogin}或{@link LoginDlgList}
     */
    public static boolean isLoginScreenShown() {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null) {
            return false;
        }
        String topActClassName = activity.getClass().getSimpleName();

        // Classes are compared by simple name, so an Activity in another package with the same
        // simple name also counts as a login screen.
        if (topActClassName.equals(PreLogin.class.getSimpleName())
                || topActClassName.equals(LoginDlgList.class.getSimpleName())) {
            return true;
        }

        return false;
    }

    public static void logout2(Context c) {
        // LoginHandler logs out first, and only then is the application's message counter told to
        // log out for this context.
        LoginHandler.logout3(c);
        GroupApplication.getInstance().getMessageCounter().logout(c);
    }

    public static void logoutIfNeeded(Context context, String signOutReason) {
        if (isLoginScreenShown()) {
            return;
        }

        LoginController controller = LoginController.getInstance();
        // Does not log out directly; LoginController.checkSession decides what happens to the
        // session.
        controller.checkSession(context);
    }
}
