/*
 * Creates an empty MediaStore entry for a photo or video about to be captured and returns its
 * content Uri. The Uri is whatever ContentResolver.insert returns.
 */
package com.calnonia.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 拍照/录像前在媒体库里建好输出文件的 Uri
 */
public final class MediaUriHelper {

    private MediaUriHelper() {
    }

    public static Uri createImageUri(Context context) {
        ContentValues values = new ContentValues();
        // The display name is made from the current time in milliseconds, so each call gets a
        // distinct name except within the same millisecond.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The entry goes into shared external media, not app-private storage. The result can be
        // null if the insert fails.
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static Uri createVideoUri(Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, "VID_" + System.currentTimeMillis() + ".mp4");
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }
}
