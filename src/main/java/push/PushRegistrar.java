/*
 * Stores the push center URL and account id in the private push_session preferences, written
 * asynchronously by apply, then gives the URL to the AccountManager singleton when that singleton
 * is an appbase.AccountManager.
 */
package push;

import android.content.Context;

import account.AccountManager;

/**
 * 登录时登记推送：记下推送中心地址和账号，并交给推送服务（未连接时服务连上后再取）
 */
public class PushRegistrar {
    private static final String PREFS = "push_session";

    public static void register(Context context, long accountId, String pushCenterUrl) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("pushCenterUrl", pushCenterUrl)
                .putLong("registeredUserId", accountId)
                .apply();
        AccountManager am = AccountManager.getInstance();
        if (am instanceof appbase.AccountManager) {
            ((appbase.AccountManager) am).setServerUrl(pushCenterUrl);
        }
    }
}
