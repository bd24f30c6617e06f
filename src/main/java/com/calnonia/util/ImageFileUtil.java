/*
 * Reads facts about a media file on the device from its path: whether it exists, its size in
 * bytes, and its duration. Every method returns false or 0 instead of throwing when the path is
 * empty, missing or unreadable. The duration read goes through MediaMetadataRetriever, and
 * getMediaDuration converts that millisecond result to whole seconds.
 */
package com.calnonia.util;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * 本地媒体文件：是否存在、大小、时长
 */
public final class ImageFileUtil {

    private ImageFileUtil() {
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** 文件字节数，不存在时为 0 */
    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        // isFile() also returns 0 for a directory, not only for a missing path.
        return file.isFile() ? file.length() : 0;
    }

    /** 视频/音频时长（毫秒），读不出来时为 0 */
    public static long getVideoDuration(String path) {
        // This reuses fileExists, so an empty or missing path never reaches the retriever.
        if (!fileExists(path)) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is a decimal string of milliseconds. RuntimeException covers
            // an unreadable source thrown from setDataSource and a non-numeric string from
            // parseLong.
            return TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            // release() runs on every path so the retriever is freed. Its own failures are
            // swallowed so they cannot replace the value already being returned.
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignore) {
            }
        }
    }

    /** 时长（秒） */
    public static int getMediaDuration(String path) {
        // Integer division truncates, so 1999 ms gives 1 and anything under 1000 ms gives 0.
        return (int) (getVideoDuration(path) / 1000);
    }
}
