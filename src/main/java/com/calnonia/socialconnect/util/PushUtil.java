/*
 * Unregisters the device from push delivery when the user's session ends. It first unbinds the
 * application's push service and ignores any failure there. If the account has a stored push
 * provider, it unregisters the vendor push client on devices whose brand matches, then clears the
 * stored provider. If no provider is stored, it only logs.
 */
package com.calnonia.socialconnect.util;

import android.content.Context;

import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

import account.AccountManager;
import logging.Logger;

public abstract class PushUtil {
    private static final String LOG_TAG = "y";

    public static void unregisterPush(Context context) {
        try {
            // A failure to unbind is printed and ignored, so the provider cleanup below still
            // runs.
            GroupApplication.getInstance().unbindPushService();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String pushServiceProvider = AccountManager.getInstance().getPushServiceProvider();
        String brand = KeyboardUtil2.getOsBrand(context);
        if (StringUtil.isNotBlank(pushServiceProvider)) {
            // The brand is lowercased before the substring check, so any capitalization of the
            // brand name matches.
            if (brand.toLowerCase().indexOf("xiaomi") >= 0) {
                com.xiaomi.mipush.sdk.MiPushClient.unregisterPush(context);
            }
            // The stored provider is cleared for every brand, not only for the one whose client is
            // unregistered.
            AccountManager.getInstance().setPushServiceProvider("");
        } else {
            Logger.log(LOG_TAG, "pushServiceProvider is null!");
        }
    }
}
