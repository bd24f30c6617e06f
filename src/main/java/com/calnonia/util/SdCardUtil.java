package com.calnonia.util;

import android.os.Environment;

/**
 * 外部存储（SD 卡）是否可用，以及不可用时的提示
 */
public final class SdCardUtil {

    private static final String UNAVAILABLE_TIP = "SD卡不可用，请检查存储";

    private SdCardUtil() {
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasSdCard() {
        return isSdCardAvailable();
    }

    public static boolean isMounted() {
        return isSdCardAvailable();
    }

    public static boolean isSdCardReady() {
        return isSdCardAvailable();
    }

    public static void showSdCardUnavailable() {
        ToastUtil.showShort(UNAVAILABLE_TIP);
    }

    public static void showUnavailable() {
        showSdCardUnavailable();
    }

    public static void notifySdCardUnavailable() {
        showSdCardUnavailable();
    }

    public static void showNoSdCardTip() {
        showSdCardUnavailable();
    }

    public static void showSdCardError() {
        showSdCardUnavailable();
    }

    public static void showUnmountedTip() {
        showSdCardUnavailable();
    }
}
