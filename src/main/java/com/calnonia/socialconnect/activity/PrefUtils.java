/*
 * Static helpers that open the current account's SettingManager on each call and then read or
 * write one value by key. The class cannot be instantiated.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;

import app.settings.SettingManager;

import account.AccountManager;

/**
 * Values of the current account's settings (SettingManager), by key.
 */
public class PrefUtils {

    private PrefUtils() {
    }

    private static SettingManager settings(Context context) {
        return SettingManager.loadForUser(context, AccountManager.getInstance().getAccountId());
    }

    @SuppressWarnings("unchecked")
    public static <T extends Number> T get(String key, Class<T> cls, T defaultValue) {
        // Reads do not take a Context: the AccountManager instance is passed in as the context,
        // and the result of getNumber is cast unchecked to the requested Number type.
        return (T) settings(AccountManager.getInstance()).getNumber(key, cls, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        settings(context).putNumber(context, key, value);
    }

    public static void putString(Context context, String key, String value) {
        settings(context).putString(context, key, value);
    }
}
