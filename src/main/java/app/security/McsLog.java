/*
 * Writes debug and error messages to the Android log under one fixed tag, each prefixed with
 * "MCS-->", only when both the global switch and that level's switch are on.
 */
package app.security;

import android.util.Log;

public abstract class McsLog {
    private static String tagPrefix = "MCS";

    private static boolean debugEnabled = true;

    private static boolean errorEnabled = true;

    private static String separator = "-->";

    private static boolean enabled = true;

    public static void debug(String msg) {
        if (debugEnabled && enabled) {
            Log.d("mcssdk---", tagPrefix + separator + msg);
        }
    }

    public static void error(String msg) {
        if (errorEnabled && enabled) {
            Log.e("mcssdk---", tagPrefix + separator + msg);
        }
    }

}
