package com.calnonia.socialconnect;

/** scratch (not committed) */
public final class Scratch {
    public static void show(String name, android.app.Activity a) throws Exception {
        StartApp.show(name, a);
    }
}
