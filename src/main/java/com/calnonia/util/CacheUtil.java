/*
 * A single shared instance that clears the image cache through GroupProvider and empties the app's
 * internal and external cache directories.
 */
package com.calnonia.util;

import android.content.Context;

import java.io.File;

/**
 * 清理缓存（设置页“清除缓存”）
 */
public final class CacheUtil {

    private static final CacheUtil INSTANCE = new CacheUtil();

    private CacheUtil() {
    }

    public static CacheUtil getInstance() {
        return INSTANCE;
    }

    /** 清掉图片的内存缓存（须在主线程调用）和磁盘缓存（在后台进行） */
    public void clearImageCache(Context context) {
        GroupProvider.getInstance().clearMemory(context);
        GroupProvider.getInstance().clearDiskCache(context);
    }

    /** 删除应用缓存目录（内部和外部）里的文件 */
    public void clearDataCache(Context context) {
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    private static void deleteChildren(File dir) {
        // A null directory, which getExternalCacheDir can return, and an unreadable listing are
        // both skipped.
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Contents are deleted first so the directory is empty when delete runs; failed
                // deletes are ignored, and the two top cache directories themselves are kept.
                deleteChildren(f);
            }
            f.delete();
        }
    }
}
