/*
 * Gives the app's WeChat share calls one common reply. Each share method ignores its content and
 * calls refuse, which shows a toast: one message when WeChat is not installed and another saying
 * sharing is unsupported. None of them reports a result back.
 */
package app.wechat;

import android.content.Context;
import android.graphics.Bitmap;

import logging.Logger;

/**
 * 微信分享入口
 * 应用里没有微信开放平台 SDK，也没有 AppId，不能把内容发给微信：只提示用户，不会有分享结果回来。
 */
public final class AppInstallChecker {

    private AppInstallChecker() {
    }

    private static void refuse(Context context) {
        // Calls the class of the same simple name in package install, which is why the name is
        // fully qualified.
        if (!install.AppInstallChecker.isWechatInstalled(context)) {
            Logger.showToast(context, "未安装微信");
            return;
        }
        Logger.showToast(context, "暂不支持微信分享");
    }

    /**
     * The title, content and toMoments arguments go unused, as in the other share methods.
     */
    public static void shareText(Context context, String title, String content, boolean toMoments) {
        refuse(context);
    }

    public static void shareImage(Context context, String title, Bitmap image, boolean toMoments) {
        refuse(context);
    }

    public static void shareFile(Context context, String filePath, String title, String content,
                                 String thumbPath, boolean toMoments) {
        refuse(context);
    }

    public static void shareWebPage(Context context, String url, String title, String description,
                                    String picUrl, boolean toMoments) {
        refuse(context);
    }
}
