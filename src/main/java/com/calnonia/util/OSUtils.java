/*
 * Identifies the device's vendor ROM family from Android system properties read through
 * reflection. getRomType checks the properties in a fixed order and returns the first family that
 * matches, with OTHER as the default.
 */
package com.calnonia.util;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 判断手机厂商系统（ROM）
 */
public final class OSUtils {

    public enum ROM_TYPE {
        MIUI, EMUI, FLYME, OTHER
    }

    private OSUtils() {
    }

    public static ROM_TYPE getRomType() {
        // The order matters: a device exposing several of these properties is classified by the
        // first match.
        if (!TextUtils.isEmpty(systemProperty("ro.miui.ui.version.name"))) {
            return ROM_TYPE.MIUI;
        }
        if (!TextUtils.isEmpty(systemProperty("ro.build.version.emui"))) {
            return ROM_TYPE.EMUI;
        }
        String display = systemProperty("ro.build.display.id");
        if (display != null && display.toLowerCase().contains("flyme")) {
            return ROM_TYPE.FLYME;
        }
        return ROM_TYPE.OTHER;
    }

    private static String systemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // The hidden SystemProperties.get(key, default) is called with "" as the default, so a
            // missing property reads as empty. Any reflection failure also returns "", which
            // getRomType treats as "not this ROM".
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
