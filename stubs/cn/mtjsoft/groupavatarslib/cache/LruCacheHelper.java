// Stand-in for GroupAvatarsLib (cn.mtjsoft.groupavatarslib.cache.LruCacheHelper): in-memory cache of combined avatars (an eighth of the heap).
package cn.mtjsoft.groupavatarslib.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

public class LruCacheHelper {
    private static final LruCacheHelper INSTANCE = new LruCacheHelper();
    private final LruCache<String, Bitmap> cache;

    private LruCacheHelper() {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public static LruCacheHelper init() {
        return INSTANCE;
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null && cache.get(key) == null) cache.put(key, bitmap);
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return key == null ? null : cache.get(key);
    }
}
