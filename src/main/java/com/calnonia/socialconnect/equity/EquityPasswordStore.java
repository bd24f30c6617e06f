/*
 * Keeps the wallet's pay password, gesture pattern and gesture-lock switch in a preferences file
 * named per account, so each account sees only its own values. The pay password is written after
 * passing through Md5Util.signString and is read back in that form; the gesture is written as
 * given. The switch counts only while a gesture is stored, and refreshGestureState writes that
 * rule into the stored flag.
 */
package com.calnonia.socialconnect.equity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import account.AccountManager;

import com.calnonia.util.Md5Util;

/**
 * 交易密码与手势密码（钱包），kept in the private preferences of the current account.
 */
public class EquityPasswordStore {
    private static final String KEY_PAY_PWD = "KEY_PAY_PWD";
    private static final String KEY_GESTURE_PWD = "KEY_GESTURE_PWD";
    private static final String KEY_GESTURE_ENABLED = "KEY_GESTURE_ENABLED";

    private EquityPasswordStore() {
    }

    private static SharedPreferences prefs(Context context) {
        // The account id is read on every call, so after a login change all later reads and writes
        // go to the other account's file.
        return context.getSharedPreferences("SP_EQUITY_PASSWORD_" + AccountManager.getInstance().getAccountId(),
                Context.MODE_PRIVATE);
    }

    public static void savePayPwd(Context context, String password) {
        // apply() writes to disk asynchronously, but reads made right after it already see the new
        // value.
        prefs(context).edit().putString(KEY_PAY_PWD, Md5Util.signString(password)).apply();
    }

    public static String getPayPwd(Context context) {
        // Returns the stored signed form, or "" when nothing was saved.
        return prefs(context).getString(KEY_PAY_PWD, "");
    }

    public static String getPayPassword(Context context) {
        return getPayPwd(context);
    }

    public static void saveGesturePassword(Context context, String pattern) {
        prefs(context).edit().putString(KEY_GESTURE_PWD, pattern).apply();
    }

    public static String getGesturePassword(Context context) {
        return prefs(context).getString(KEY_GESTURE_PWD, "");
    }

    public static boolean hasGesturePwd(Context context) {
        // An empty pattern string counts as no gesture.
        return !TextUtils.isEmpty(getGesturePassword(context));
    }

    public static void setGestureEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_GESTURE_ENABLED, enabled).apply();
    }

    /**
     * On only while a gesture is stored.
     */
    public static boolean isGestureEnabled(Context context) {
        return prefs(context).getBoolean(KEY_GESTURE_ENABLED, false) && hasGesturePwd(context);
    }

    /**
     * A gesture lock cannot stay on without a stored gesture.
     */
    public static void refreshGestureState(Context context) {
        // Writing false here means a gesture saved later does not turn the lock back on until
        // setGestureEnabled(true) is called.
        if (!hasGesturePwd(context)) {
            setGestureEnabled(context, false);
        }
    }
}
