/*
 * Builds storage path strings once, at class initialization: PICTURE_ROOT picks the public
 * Pictures directory on API 31 and above or the external storage root below it, and the other
 * constants extend it or the app files directory. The files directory comes from the
 * AccountManager instance, which must therefore be ready before this class is first touched. The
 * methods append an account id and user folder to these constants and create nothing on disk.
 */
package com.calnonia.util;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import account.AccountManager;

import java.io.File;

/**
 * 存储路径集中管理。
 */
public abstract class StoragePaths {

    /** Android 12 及以上使用公共 Pictures 目录，否则使用外部存储根目录。 */
    public static final String PICTURE_ROOT;
    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PICTURE_ROOT = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES) + "/lianxi";
        } else {
            PICTURE_ROOT = Environment.getExternalStorageDirectory()
                    + File.separator + "lianxi";
        }
    }

    /** 应用内部目录：{getFilesDir}/lianxi */
    public static final String LIANXI_DIR = getAppFilesDir() + File.separator + "lianxi";

    /** {PICTURE_ROOT}/YB */
    public static final String YB_DIR = PICTURE_ROOT + File.separator + "YB";

    /** {LIANXI_DIR}/YB */
    public static final String YB_CACHE_DIR = LIANXI_DIR + File.separator + "YB";

    /** 页面快照：{PICTURE_ROOT}/友接接网页快照 */
    public static final String PAGE_SNAPSHOT_DIR =
            PICTURE_ROOT + File.separator + "友接接网页快照";

    /** 友接接分享：{PICTURE_ROOT}/友接接分享 */
    public static final String SHARE_DIR =
            PICTURE_ROOT + File.separator + "友接接分享";

    /** Temp：{PICTURE_ROOT}/Temp */
    public static final String TEMP_DIR =
            PICTURE_ROOT + File.separator + "Temp";

    /**
     * 返回 {YB_CACHE_DIR}/{账户 ID}/OTHERS，不自动创建。
     */
    public static String getUserDir() {
        // Passing an empty id makes getUserDirFor fall back to OTHERS.
        return getUserDirFor("");
    }

    /**
     * 返回 {YB_CACHE_DIR}/{账户 ID}/{userId}，userId 为空时使用 "OTHERS"，不自动创建。
     */
    public static String getUserDirFor(String userId) {
        String uid = TextUtils.isEmpty(userId) ? "OTHERS" : userId;
        // The account id is read on every call, so the path follows whatever account is current
        // then, unlike the fixed constants.
        return YB_CACHE_DIR + File.separator + AccountManager.getInstance().getAccountId() + File.separator + uid;
    }

    /**
     * 返回 {YB_DIR}/OTHERS，不自动创建。
     */
    public static String getYbDir() {
        return getYbDirFor("");
    }

    /**
     * 返回 {YB_DIR}/{userId}，userId 为空时使用 "OTHERS"，不自动创建。
     */
    public static String getYbDirFor(String userId) {
        String uid = TextUtils.isEmpty(userId) ? "OTHERS" : userId;
        return YB_DIR + File.separator + uid;
    }

    public static String getAppFilesDir() {
        // Concatenating with an empty string turns the returned file into its path text.
        return AccountManager.getInstance().getFilesDir() + "";
    }
}
