/*
 * Static helpers that write each message to Logcat under one fixed tag, with one method for each
 * priority from verbose to error.
 */
package logprint;

import android.util.Log;

/**
 * 日志输出：按级别写入 Logcat
 */
public final class CardTemplateAdapter {

    private static final String TAG = "Logger";

    /**
     * The private constructor blocks instantiation, since only the static methods are meant to be
     * used.
     */
    private CardTemplateAdapter() {
    }

    public static void verbose(String msg) {
        Log.v(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
