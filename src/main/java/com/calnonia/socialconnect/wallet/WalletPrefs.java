/*
 * Keeps the wallet's local settings in one private SharedPreferences file named "wallet_setting"
 * and offers small dialog helpers. The setters store the trade password and the gesture pattern
 * only after passing them through Md5Util.signString or DigestUtil.sha1Base64, so the getters
 * return those encoded values, not the text the user entered. A caller checking input must encode
 * it with the same helper before comparing. Every setter uses commit(), which writes synchronously
 * before returning.
 */
package com.calnonia.socialconnect.wallet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.calnonia.core.widget.view.InputDialog.Builder;
import com.calnonia.core.widget.view.InputDialog.Builder.OnButtonClickListener;
import com.calnonia.socialconnect.R;
import com.calnonia.util.Md5Util;

public abstract class WalletPrefs {

    public static String getDealPwd(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("wallet_setting",
                Context.MODE_PRIVATE);
        // Returns "" when no password has been saved, so an empty result means none is set.
        return sharedPref.getString("wallet_setting_deal_pwd", "");
    }

    public static boolean isGestureEnabled(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("wallet_setting",
                Context.MODE_PRIVATE);
        return sharedPref.getBoolean("wallet_setting_gesture", false);
    }

    public static boolean hasGestureDetails(Context context) {
        // TextUtils.isEmpty treats both null and "" as empty, so a missing key counts as no
        // pattern.
        return !TextUtils.isEmpty(getGestureDetails(context));
    }

    public static String getGestureDetails(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("wallet_setting",
                Context.MODE_PRIVATE);
        // The key "wallet_setting_gesture_deatils" must match setGestureDetails and
        // clearGestureDetails exactly; changing it in one place leaves the stored pattern
        // unreachable.
        return sharedPref.getString("wallet_setting_gesture_deatils", "");
    }

    public static void clearGestureDetails(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("wallet_setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.remove("wallet_setting_gesture_deatils");
        // commit() blocks until the write finishes and returns a success flag, which is ignored
        // here and in the other setters.
        edit.commit();
    }

    public static void setDealPwd(Context context, String pwd) {
        SharedPreferences sharedPref = context.getSharedPreferences("wallet_setting",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putString("wallet_setting_deal_pwd", Md5Util.signString(pwd));
        edit.commit();
    }

    public static void setGestureEnabled(Context context, boolean enabled) {
        SharedPreferences sharedPref = context.getSharedPreferences("wallet_setting",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = sharedPref.edit();
        // The enabled flag is stored apart from the pattern, so turning gestures off leaves any
        // saved pattern in place until clearGestureDetails runs.
        edit.putBoolean("wallet_setting_gesture", enabled);
        edit.commit();
    }

    public static void setGestureDetails(Context context, String pwd) {
        SharedPreferences sharedPref = context.getSharedPreferences("wallet_setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putString("wallet_setting_gesture_deatils", DigestUtil.sha1Base64(pwd));
        edit.commit();
    }

    public static void showAlert(Context context, String msg) {
        // Passes an empty title and "确定" as the only button, since showDialog hides the cancel
        // button.
        showDialog(context, "", msg, "确定");
    }

    public static void showDialog(Context context, String title, String msg,
                                  String ok) {
        // The OK button only dismisses the dialog; use showDialogWithListener when the click must
        // do more.
        new Builder(context).setTitle(title).setCancelHidden(true)
                .setMessage(msg).setOkColor(R.color.blackzi)
                .setOkButton(ok, new OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface dialog, View which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    public static void showDialogWithListener(Context context, String title,
                                              String msg, String ok, OnButtonClickListener listener) {
        // The caller's listener replaces the default dismiss, so it must close the dialog itself
        // if the dialog should go away.
        new Builder(context).setTitle(title).setCancelHidden(true)
                .setMessage(msg).setOkColor(R.color.blackzi)
                .setOkButton(ok, listener).create().show();
    }
}
