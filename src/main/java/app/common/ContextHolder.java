/*
 * Keeps one application Context in a static field for code that has none of its own; init must run
 * first or getContext throws NullPointerException, and debug is a plain static flag.
 */
package app.common;

import android.content.Context;

public abstract class ContextHolder {
    public static boolean debug = false;
    private static Context context;

    public static Context getContext() {
        if (null == context) {
            throw new NullPointerException("Use this lib,you need init first!");
        }
        return context;
    }

    public static void init(Context context) {
        ContextHolder.context = context.getApplicationContext();
    }

    public static void setDebug(boolean debug) {
        ContextHolder.debug = debug;
    }
}
