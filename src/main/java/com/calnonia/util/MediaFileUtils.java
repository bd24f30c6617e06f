/*
 * Creates destinations for captured media and turns content URIs back into file paths. Images get
 * an empty temp file in the app's external pictures directory, exposed through a FileProvider.
 * Videos get a MediaStore row under DCIM, and both are named from a millisecond timestamp.
 * getFilePath reads a URI's DATA column, while getDisplayFilePath joins the URI's display name to
 * the app's pictures directory.
 */
package com.calnonia.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

public abstract class MediaFileUtils {
    public static Uri createImageUri(Context context) {
        String imagePath = "img_" + currentTimestamp();
        File imageFile = null;
        try {
            // createTempFile adds a generated part between prefix and ".jpg", so two calls in the
            // same millisecond still get distinct files; an IOException becomes an unchecked
            // RuntimeException.
            imageFile = File.createTempFile(imagePath, ".jpg", context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        // getUriForFile throws IllegalArgumentException unless a FileProvider with this authority
        // covers the pictures directory.
        return FileProvider.getUriForFile(context,
                "com.calnonia.socialconnect.provider", imageFile);
    }

    public static Uri createVideoUri(Context context) {
        return insertVideoUri(context, "vid_" + currentTimestamp());
    }

    public static Uri insertVideoUri(Context context, String fileName) {
        context = context.getApplicationContext();
        final Uri[] uri = {null};
        String state = Environment.getExternalStorageState();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // DATE_TAKEN is the current epoch milliseconds as a string; RELATIVE_PATH places the video
        // under DCIM.
        values.put(MediaStore.Video.Media.DATE_TAKEN, String.valueOf(System.currentTimeMillis()));
        values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        if (state.equals(Environment.MEDIA_MOUNTED)) {//根据外部存储的状态选择插入位置
            uri[0] = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            uri[0] = context.getContentResolver().insert(MediaStore.Video.Media.INTERNAL_CONTENT_URI, values);
        }
        // Null when the resolver refuses the insert.
        return uri[0];
    }

    public static String getFilePath(Context context, Uri uri) {
        String path = "";
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            // Returns "" when the URI has no row or the query throws IllegalArgumentException;
            // other exceptions propagate, and the cursor is closed either way.
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(column_index);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Pattern yields 17 digits, running from year down to milliseconds.
     */
    private final static SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    public static String currentTimestamp() {
        return fileNameFormat.format(System.currentTimeMillis());
    }

    public static String getDisplayFilePath(Context context, Uri uri) {
        String path = "";
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            // Only the first row is read. A SIZE of 0 returns "" early, and finally still closes
            // the cursor. Any exception leaves path as "" because the catch is empty. A blank name
            // is returned as it is, not joined to a directory.
            cursor.moveToFirst();
            try {
                // 从 URI 中获取文件名
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
                Long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
                if (size == 0) {
                    return "";
                }
                String imgName = cursor.getString(index);
                if (StringUtil.isNotBlank(imgName)) {
                    path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + imgName;
                } else {
                    path = imgName;
                }
            } catch (Exception e) {
            } finally {
                cursor.close();
            }
        }
        return path;
    }
}
