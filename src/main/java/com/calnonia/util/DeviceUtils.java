/*
 * Reports a vendor OS type from Build.MANUFACTURER, and the status bar and navigation bar heights
 * read by name from platform dimension resources.
 */
package com.calnonia.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * 设备信息：厂商系统类型、状态栏/导航栏高度
 */
public final class DeviceUtils {

    /** 系统类型：1 其他 2 小米 3 华为/荣耀 4 OPPO 5 vivo（对应各厂商推送） */
    public static final int OS_OTHER = 1;
    public static final int OS_XIAOMI = 2;
    public static final int OS_HUAWEI = 3;
    public static final int OS_OPPO = 4;
    public static final int OS_VIVO = 5;

    private DeviceUtils() {
    }

    public static int getOsType(Context context) {
        // Lowercasing with Locale.US keeps matching independent of the device language; a null
        // manufacturer becomes empty and falls through to OS_OTHER.
        String maker = (Build.MANUFACTURER == null ? "" : Build.MANUFACTURER).toLowerCase(Locale.US);
        // Checked in this order and by substring, so the first matching group wins.
        if (maker.contains("xiaomi") || maker.contains("redmi")) {
            return OS_XIAOMI;
        }
        if (maker.contains("huawei") || maker.contains("honor")) {
            return OS_HUAWEI;
        }
        if (maker.contains("oppo") || maker.contains("realme") || maker.contains("oneplus")) {
            return OS_OPPO;
        }
        if (maker.contains("vivo")) {
            return OS_VIVO;
        }
        return OS_OTHER;
    }

    public static int getOSType(Context context) {
        return getOsType(context);
    }

    /**
     * 可见高度变化正好是这个值时不算键盘弹出（状态栏高度）
     */
    public static int getKeyboardThreshold(Context context) {
        // Returns 0 if the platform has no such resource.
        return getSystemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Activity activity) {
        return getSystemDimen(activity, "navigation_bar_height");
    }

    private static int getSystemDimen(Context context, String name) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when the name is unknown, which gives a height of 0.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
