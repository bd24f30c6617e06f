/*
 * Saves bitmaps as JPEG files and can register them with the device's media gallery. Each save
 * method follows the same steps: reject a null bitmap, create the target directory if needed,
 * create the file, compress the bitmap at quality 60 into it, then optionally record it with
 * MediaStore and send a media-scanner broadcast. Every path returns the saved file's path on
 * success and an empty string on any failure. captureView turns a View's drawing cache into a
 * Bitmap, and that Bitmap can then be passed to these save methods.
 */
package com.calnonia.socialconnect.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.calnonia.util.FileUtils;
import com.calnonia.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class BitmapUtil {
    /**
     * Draws the view through its drawing cache; the view must already be laid out for the cache to
     * have content.
     */
    public static Bitmap captureView(View view) {
        // The cache is enabled only long enough to build the bitmap and is then turned off and
        // destroyed, so the view does not keep holding that memory afterwards.
        view.setDrawingCacheEnabled(true);
        Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        if (b != null) {
            return b;
        }
        return null;
    }

    /**
     * Saves into the shared picture directory under a timestamp name and always asks for a media
     * scan.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        return saveBitmapToPictures(context, bitmap, true);
    }

    /**
     * Writes to a directory and file name chosen by the caller; an existing file with that name is
     * overwritten, because FileOutputStream truncates it.
     */
    public static String saveBitmapToPath(Context mContext, Bitmap bitmap, String path, String fileName, boolean isUpdateDB) {
        if (bitmap == null) {
            return "";
        }
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        File file = new File(dir, fileName);
        boolean saved = false;
        try {
            // createNewFile returning false for a file that did not exist means it could not be
            // created, so the method returns an empty string before writing.
            if (!file.exists() && !file.createNewFile()) {
                return "";
            }
            FileOutputStream os = new FileOutputStream(file);
            // The result of compress, not the stream writes, decides the return value: if it
            // returns false, the file is left on disk but the method still returns an empty
            // string.
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
            os.flush();
            os.close();

            // The bitmap is recycled once it has been written, so the caller must not draw or
            // reuse it after this method gets this far.
            bitmap.recycle();
            System.gc();
            // When true, the image is inserted into the MediaStore and a scan of the file's URI is
            // broadcast so the gallery shows it.
            if (isUpdateDB) {
                MediaStore.Images.Media.insertImage(mContext.getContentResolver(), file.getAbsolutePath(), fileName, null);
                Uri uri = Uri.fromFile(file);
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }
            return saved ? file.getPath() : "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Unlike saveBitmapToPath, this method does not recycle the bitmap and does not insert it into
     * MediaStore; the optional step is only the scan broadcast.
     */
    public static String saveBitmapToPictures(Context mContext, Bitmap bitmap, boolean isUpdateDB) {
        if (bitmap == null) {
            return "";
        }
        // The directory comes from StoragePaths under the key "PICTURE"; missing directories are
        // created below.
        String path = StoragePaths.getYbDirFor("PICTURE");
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        // The name is the current time in milliseconds plus ".jpg", so a time of 123456 ms gives
        // "123456.jpg"; two saves in the same millisecond target the same file, and the second
        // overwrites the first.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(dir, fileName);
        boolean saved = false;
        try {
            if (!file.exists() && !file.createNewFile()) {
                return "";
            }
            FileOutputStream os = new FileOutputStream(file);
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
            os.flush();
            os.close();
            if (isUpdateDB) {
                Uri uri = Uri.fromFile(file);
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        uri));
            }
            return saved ? file.getPath() : "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Registers a file that already exists with the gallery; it writes nothing, and it creates the
     * directory only if it is missing.
     */
    public static String insertImageToGallery(Context mContext, String path, String fileName) {
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        File file = new File(dir, fileName);
        try {
            // This MediaStore call declares FileNotFoundException, so a missing file lands in the
            // IOException catch and the method returns an empty string.
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(), file.getAbsolutePath(),
                    fileName, null);
            Uri uri = Uri.fromFile(file);
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    uri));
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 把二维码保存到本地
     */
    public static String saveQrCodeImage(Context mContext, Bitmap bitmap, boolean isUpdateDB) {
        if (bitmap == null) {
            return "";
        }
        String path = StoragePaths.getYbDirFor("QRCODE_IMG");
        // The whole QR code directory is deleted first, so after a successful save it holds only
        // the newest image.
        FileUtils.deleteDirectory(path);
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(dir, fileName);
        boolean saved = false;
        try {
            if (!file.exists() && !file.createNewFile()) {
                return "";
            }
            FileOutputStream os = new FileOutputStream(file);
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
            os.flush();
            os.close();
            return saved ? file.getPath() : "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
