package util;

import android.text.TextUtils;

/**
 * 参数检查：不合格时抛出异常
 */
public final class Checks {

    private Checks() {
    }

    public static String checkNotEmpty(String s) {
        if (TextUtils.isEmpty(s)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        return s;
    }

    public static <T> T checkNotNull(T arg) {
        if (arg == null) {
            throw new NullPointerException("Argument must not be null");
        }
        return arg;
    }
}
