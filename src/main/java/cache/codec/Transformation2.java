/*
 * Cache-keyed transformation that turns a Glide Resource into another for a requested output width
 * and height, given a Context.
 */
package cache.codec;

import android.content.Context;

import com.bumptech.glide.load.engine.Resource;

public interface Transformation2 extends CacheKey {
    Resource transform(@androidx.annotation.NonNull Context context, @androidx.annotation.NonNull Resource resource, int outWidth, int outHeight);
}
