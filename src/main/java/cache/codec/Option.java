/*
 * A named setting used as a cache-key part, holding a default value and an Updater that writes the
 * key bytes and a supplied value into a MessageDigest. Equality and hashing use only the key
 * string, so in an Options map one key means one slot, whatever the default or updater. The key's
 * UTF-8 bytes are computed on first digest use and then reused.
 */
package cache.codec;

import java.security.MessageDigest;

import util.Checks;

/**
 * 解码、编码等单一功能描述，常做对象缓存key[由Options管理]
 */
public final class Option {
    /**
     * Shared updater that ignores its arguments, so options built by ofKey or ofKeyValue add
     * nothing to a digest.
     */
    private static final Updater NO_OP_UPDATER;
    private final String key;
    private final java.lang.Object value;
    private final Updater updater;
    /**
     * UTF-8 form of key, filled by getKeyBytes; volatile so other threads see the stored array,
     * and a race only encodes the same key twice.
     */
    private volatile byte[] keyBytes;

    public interface Updater {
        void update(@androidx.annotation.NonNull byte[] keyBytes, @androidx.annotation.NonNull java.lang.Object value, @androidx.annotation.NonNull MessageDigest messageDigest);
    }

    private Option(String key, java.lang.Object value, Updater updater) {
        this.key = Checks.checkNotEmpty(key);
        this.value = value;
        this.updater = Checks.checkNotNull(updater);
    }

    @androidx.annotation.NonNull
    public static Option create(@androidx.annotation.NonNull String key, @androidx.annotation.Nullable java.lang.Object value, @androidx.annotation.NonNull Updater updater) {
        return new Option(key, value, updater);
    }

    private static Option.Updater noOpUpdater() {
        return Option.NO_OP_UPDATER;
    }

    private byte[] getKeyBytes() {
        if (this.keyBytes == null) {
            this.keyBytes = this.key.getBytes(CacheKey.UTF8);
        }

        return this.keyBytes;
    }

    @androidx.annotation.NonNull
    public static Option ofKey(@androidx.annotation.NonNull String key) {
        // The default value is null, so Options.get returns null for this option unless a value
        // was put.
        return new Option(key, null, noOpUpdater());
    }

    @androidx.annotation.NonNull
    public static Option ofKeyValue(@androidx.annotation.NonNull String key, @androidx.annotation.NonNull java.lang.Object value) {
        return new Option(key, value, noOpUpdater());
    }

    public java.lang.Object getValue() {
        return this.value;
    }

    /**
     * Value and updater are ignored: Option.ofKey("a") equals Option.ofKeyValue("a", 5), so
     * putting both into Options keeps one entry.
     */
    public boolean equals(java.lang.Object other) {
        if ((other instanceof Option)) {
            return this.key.equals(((Option)other).key);
        }

        return false;
    }

    /**
     * The value here comes from the caller, as Options.updateDigest passes the stored map value,
     * not necessarily this option's default.
     */
    public void update(@androidx.annotation.NonNull java.lang.Object value, @androidx.annotation.NonNull MessageDigest messageDigest) {
        this.updater.update(this.getKeyBytes(), value, messageDigest);
    }

    public int hashCode() {
        return this.key.hashCode();
    }

    @androidx.annotation.NonNull
    public java.lang.String toString() {
        return "Option{key=\'" + this.key + "\'}";
    }

    static {
        // Set in the static block, so it exists before any factory method runs.
        NO_OP_UPDATER = new Updater() {
            @Override
            public void update(@androidx.annotation.NonNull byte[] keyBytes, @androidx.annotation.NonNull java.lang.Object value, @androidx.annotation.NonNull MessageDigest messageDigest) {
            }
        };
    }
}
