/*
 * Opens the app's permission screen in a vendor's system settings. Each goto method builds an
 * Intent for one vendor's settings component or action, with the app's package name under that
 * vendor's extra key. All of them go through startOrFallback, which falls back to the standard
 * Android app-details screen when the Intent is missing, has no handler, or fails to start. The
 * Samsung method goes straight to that standard screen.
 */
package com.calnonia.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开各厂商系统里本应用的权限管理页；该页面打不开时退回系统的应用详情页
 */
public final class PermissionPageUtils {

    private PermissionPageUtils() {
    }

    public static void gotoHuaweiPermission(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.permissionmanager.ui.MainActivity"));
        startOrFallback(context, intent);
    }

    public static void gotoXiaomiPermission(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        startOrFallback(context, intent);
    }

    public static void gotoOppoPermission(Context context) {
        Intent intent = new Intent();
        intent.putExtra("packageName", context.getPackageName());
        intent.setComponent(new ComponentName("com.coloros.securitypermission",
                "com.coloros.securitypermission.permission.PermissionAppAllPermissionActivity"));
        startOrFallback(context, intent);
    }

    public static void gotoVivoPermission(Context context) {
        Intent intent = new Intent();
        intent.putExtra("packagename", context.getPackageName());
        intent.setComponent(new ComponentName("com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"));
        startOrFallback(context, intent);
    }

    public static void gotoMeizuPermission(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", context.getPackageName());
        startOrFallback(context, intent);
    }

    public static void gotoCoolpadPermission(Context context) {
        // getLaunchIntentForPackage returns null when that package is not installed, and
        // startOrFallback turns null into the app-details fallback.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.yulong.android.security");
        startOrFallback(context, intent);
    }

    public static void gotoSamsungPermission(Context context) {
        gotoAppDetailSettings(context);
    }

    /** 系统的应用详情页 */
    public static void gotoAppDetailSettings(Context context) {
        // The package: URI selects this app's own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // A non-Activity Context needs FLAG_ACTIVITY_NEW_TASK to start an Activity. This method is
        // called directly, not through startOrFallback, so an exception here reaches the caller.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void startOrFallback(Context context, Intent intent) {
        // resolveActivity returning null means no installed component handles the Intent, for
        // example on another vendor's ROM, so the standard page is opened instead.
        if (intent == null || intent.resolveActivity(context.getPackageManager()) == null) {
            gotoAppDetailSettings(context);
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            gotoAppDetailSettings(context);
        }
    }
}
