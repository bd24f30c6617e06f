/*
 * Tells whether a package is installed by asking PackageManager for its info. The WeChat and QQ
 * helpers, under their alternate spellings, each pass a fixed package name to isInstalled.
 */
package install;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检查手机上是否装了微信、QQ
 */
public final class AppInstallChecker {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private AppInstallChecker() {
    }

    public static boolean isInstalled(Context context, String packageName) {
        // A null context yields false instead of throwing.
        if (context == null) {
            return false;
        }
        try {
            // Only whether the lookup succeeds matters. NameNotFoundException is the signal for
            // not installed, so any package that is found yields true.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWechatInstalled(Context context) {
        return isInstalled(context, WECHAT_PACKAGE);
    }

    public static boolean isWeChatInstalled(Context context) {
        return isWechatInstalled(context);
    }

    public static boolean isWeixinInstalled(Context context) {
        return isWechatInstalled(context);
    }

    public static boolean isQQInstalled(Context context) {
        return isInstalled(context, QQ_PACKAGE);
    }

    public static boolean isQqInstalled(Context context) {
        return isQQInstalled(context);
    }
}
