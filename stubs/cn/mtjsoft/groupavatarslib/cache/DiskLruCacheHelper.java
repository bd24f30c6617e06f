// Stand-in for GroupAvatarsLib (cn.mtjsoft.groupavatarslib.cache.DiskLruCacheHelper): combined avatars saved as PNG files in the app's cache directory.
package cn.mtjsoft.groupavatarslib.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DiskLruCacheHelper {
    private static final DiskLruCacheHelper INSTANCE = new DiskLruCacheHelper();
    private File dir;

    public static DiskLruCacheHelper init() {
        return INSTANCE;
    }

    public DiskLruCacheHelper setDiskLruCachePath(Context context) {
        dir = new File(context.getCacheDir(), "groupavatars");
        if (!dir.exists()) dir.mkdirs();
        return this;
    }

    public synchronized void addBitmapToDiskCache(String key, Bitmap bitmap) {
        if (dir == null || key == null || bitmap == null) return;
        File file = new File(dir, key);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            file.delete();
        }
    }

    public synchronized Bitmap getBitmapFromDiskCache(String key) {
        if (dir == null || key == null) return null;
        File file = new File(dir, key);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
