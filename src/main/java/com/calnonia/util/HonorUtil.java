/*
 * A single instance of helpers that identify a device by its Build manufacturer and brand strings
 * and read build version properties by reflection on the hidden SystemProperties class. It also
 * logs whether two push service packages are installed.
 */
package com.calnonia.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;
import java.util.Locale;

import logging.Logger;

/**
 * 荣耀/华为设备和推送服务的检查（测试信息页用）
 */
public final class HonorUtil {

    public static final HonorUtil INSTANCE = new HonorUtil();

    /** 华为推送服务（HMS Core）的包名 */
    public static final String HUAWEI_PUSH_SEVICE_PACKAGE = "com.huawei.hwid";
    /** 荣耀推送服务的包名 */
    public static final String HONOR_PUSH_SEVICE_PACKAGE = "com.hihonor.android.pushagent";

    private HonorUtil() {
    }

    /** 厂商或品牌是荣耀 */
    public boolean isHonorDevice() {
        // Exact comparison after lowercasing, null-safe through lower; the brand check also
        // matches devices whose manufacturer string differs.
        return "honor".equals(lower(Build.MANUFACTURER)) || "honor".equals(lower(Build.BRAND));
    }

    /** 荣耀独立后的新设备：厂商是荣耀（旧设备厂商为华为、品牌为荣耀） */
    public boolean isHonorNewDevice() {
        return "honor".equals(lower(Build.MANUFACTURER));
    }

    /** 旧荣耀设备的 EMUI 版本（ro.build.version.emui），没有时为 "" */
    public String honorOldDeviceGetBuildVersion() {
        return systemProperty("ro.build.version.emui");
    }

    /** 荣耀系统（MagicOS）版本（ro.build.version.magic），没有时为 "" */
    public String checkHonorOSVersion() {
        return systemProperty("ro.build.version.magic");
    }

    /** 把两种推送服务是否安装写到日志 */
    public void queryInstalledPackageName(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String pkg : new String[]{HUAWEI_PUSH_SEVICE_PACKAGE, HONOR_PUSH_SEVICE_PACKAGE}) {
            boolean installed;
            try {
                // getPackageInfo throws NameNotFoundException when the package is not found, and
                // that is logged as not installed.
                pm.getPackageInfo(pkg, 0);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            Logger.info("HonorUtil", pkg + " installed: " + installed);
        }
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.US);
    }

    private static String systemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // Calls the static get(key, default) with an empty default, so a missing property also
            // yields "".
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
