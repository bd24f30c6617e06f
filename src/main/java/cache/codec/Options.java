/*
 * Map from Option to value that acts as a cache key. get prefers a stored value and falls back to
 * the option's default. updateDigest walks the entries in map index order and lets each option's
 * updater write its key bytes and stored value into the digest. Equality and hash code come from
 * the map, so two Options with the same pairs are equal keys.
 */
package cache.codec;

import java.security.MessageDigest;

import androidx.collection.SimpleArrayMap;

import com.bumptech.glide.util.CachedHashCodeArrayMap;

/**
 * 对象缓存key,可键值携带更多信息
 */
public final class Options implements CacheKey {
    private final SimpleArrayMap values = new CachedHashCodeArrayMap();

    private static void applyUpdate( Option option,  Object value,  MessageDigest messageDigest) {
        option.update(value, messageDigest);
    }
    public void updateDigest(@androidx.annotation.NonNull MessageDigest messageDigest) {
        // Index walk over keyAt/valueAt visits each entry once without creating an iterator.
        int index = 0;
        while(index < this.values.size()) {
            applyUpdate((Option) this.values.keyAt(index), this.values.valueAt(index), messageDigest);
            ++index;
        }
    }

    public Object get(@androidx.annotation.NonNull Option option) {
        // containsKey separates a stored null from an absent option: put(opt, null) makes get
        // return null, not the default.
        if (this.values.containsKey(option)) {
            return this.values.get(option);
        }
        return option.getValue();
    }

    public void putAll(@androidx.annotation.NonNull Options other) {
        // Entries from other replace same-key entries here; other is left unchanged.
        this.values.putAll(other.values);
    }

    @androidx.annotation.NonNull
    public Options put(@androidx.annotation.NonNull Option option, Object value) {
        // An equal Option, meaning the same key string, replaces the earlier value; returns this
        // for chaining.
        this.values.put(option, value);
        return this;
    }

    public boolean equals(java.lang.Object other) {
        if ((other instanceof Options)) {
            return this.values.equals(((Options)other).values);
        }

        return false;
    }

    public int hashCode() {
        return this.values.hashCode();
    }

    @androidx.annotation.NonNull
    public java.lang.String toString() {
        return "Options{values=" + this.values + "}";
    }
}
