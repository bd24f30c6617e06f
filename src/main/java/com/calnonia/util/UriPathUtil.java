package com.calnonia.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uri 换成本地文件路径：file:// 直接取路径，content:// 复制到应用缓存目录后返回副本路径
 */
public final class UriPathUtil {

    private UriPathUtil() {
    }

    /** 拍照输出的 Uri 对应的文件路径；文件为空（没拍）时返回 null */
    public static String getCapturedImagePath(Context context, Uri uri) {
        String path = getPathFromUri(context, uri);
        if (path == null || new File(path).length() == 0) {
            return null;
        }
        return path;
    }

    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equals(uri.getScheme())) {
            return null;
        }
        File out = new File(context.getCacheDir(), "uri_" + System.currentTimeMillis() + "_" + displayName(context, uri));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out.getPath();
        } catch (IOException | SecurityException e) {
            out.delete();
            return null;
        }
    }

    private static String displayName(Context context, Uri uri) {
        try (Cursor c = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null) {
                return c.getString(0).replaceAll("[^A-Za-z0-9._-]", "_");
            }
        } catch (RuntimeException ignore) {
        }
        return "file";
    }
}
