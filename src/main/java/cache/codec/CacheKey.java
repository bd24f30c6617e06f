/*
 * Contract for cache keys: each key writes its identity into a MessageDigest and defines equals
 * and hashCode; UTF8 is the charset Option uses for key bytes.
 */
package cache.codec;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 对象缓存key
 */
public interface CacheKey {
    Charset UTF8 = Charset.forName("UTF-8");
    void updateDigest(@androidx.annotation.NonNull MessageDigest messageDigest);

    @Override
    boolean equals(java.lang.Object other);

    @Override
    int hashCode();
}
