/*
 * Shows one of two toasts, depending on whether install.AppInstallChecker reports WeChat as
 * installed; nothing else is sent or returned.
 */
package tools;

import android.content.Context;

import logging.Logger;

/**
 * 微信授权登录入口
 * 应用里没有微信开放平台 SDK，也没有 AppId，不能向微信发起授权：只提示用户，不会有授权结果回来。
 */
public final class AppInstallChecker {

    private AppInstallChecker() {
    }

    public static void requestWechatAuth(Context context) {
        if (!install.AppInstallChecker.isWechatInstalled(context)) {
            Logger.showToast(context, "未安装微信");
            return;
        }
        Logger.showToast(context, "暂不支持微信登录");
    }
}
