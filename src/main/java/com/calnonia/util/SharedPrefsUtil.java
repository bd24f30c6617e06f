/*
 * Wraps SharedPreferences in per-account files. Most methods open the file named by the
 * AccountManager account id, an underscore and pref_name, reading the id anew on each call, so the
 * same key under two accounts stays apart. The two Raw methods use pref_name alone as the file
 * name. Async writers use apply and return nothing, while the Commit writers, clearPrefs and
 * removePref write synchronously and return whether the write succeeded. The short methods from
 * getString on only forward to these.
 */
package com.calnonia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import account.AccountManager;

public abstract class SharedPrefsUtil {

    /**
     * Example: account id 42 and pref_name "chat" open the file "42_chat". apply updates the
     * in-memory values at once and writes them to disk in the background.
     */
    public static void putIntAsync(Context context, String pref_name, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(
                AccountManager.getInstance().getAccountId() + "_" + pref_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putLongAsync(Context context, String pref_name, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(
                AccountManager.getInstance().getAccountId() + "_" + pref_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putStringAsync(Context context, String pref_name, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(
                AccountManager.getInstance().getAccountId() + "_" + pref_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Removes every key in the current account's file only; files of other accounts and the
     * unprefixed raw files are untouched.
     */
    public static boolean clearPrefs(Context context, String pref_name) {
        SharedPreferences pref = context.getSharedPreferences(
                AccountManager.getInstance().getAccountId() + "_" + pref_name, Context.MODE_PRIVATE);
        return pref.edit().clear().commit();
    }

    public static boolean removePref(Context context, String pref_name, String key) {
        // A null or empty key returns false without opening the file.
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        SharedPreferences pref = context.getSharedPreferences(
                AccountManager.getInstance().getAccountId() + "_" + pref_name, Context.MODE_PRIVATE);
        return pref.edit().remove(key).commit();
    }

    public static boolean getBooleanPref(Context context, String pref_name, String key, boolean defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(
                AccountManager.getInstance().getAccountId() + "_" + pref_name, Context.MODE_PRIVATE);
        // A key stored with another type makes getBoolean throw ClassCastException rather than
        // return the default.
        return pref.getBoolean(key, defaultValue);
    }

    public static int getIntPref(Context context, String pref_name, String key, int defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(
                AccountManager.getInstance().getAccountId() + "_" + pref_name, Context.MODE_PRIVATE);
        return pref.getInt(key, defaultValue);
    }

    public static boolean getBooleanRaw(Context ctx, String pref_name, String key) {
        // No account prefix: this reads the file written by putBooleanRawCommit, not the one
        // putBooleanCommit uses, and a missing key gives false.
        SharedPreferences prefs = ctx.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

    public static long getLongPref(Context context, String pref_name, String key) {
        // A missing key gives 0L.
        return getLongPrefWithDefault(context, pref_name, key, 0L);
    }

    public static long getLongPrefWithDefault(Context context, String pref_name, String key, long defaultValue) {
        // The account id is read again here, so a read after an account switch looks in the new
        // account's file and misses values saved under the old one.
        SharedPreferences pref = context.getSharedPreferences(
                AccountManager.getInstance().getAccountId() + "_" + pref_name, Context.MODE_PRIVATE);
        return pref.getLong(key, defaultValue);
    }

    public static String getStringPref(Context context, String pref_name, String key) {
        // A missing key gives an empty string; the WithDefault form returns whatever default is
        // passed, null included.
        return getStringPrefWithDefault(context, pref_name, key, "");
    }

    public static String getStringPrefWithDefault(Context context, String pref_name, String key, String defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(
                AccountManager.getInstance().getAccountId() + "_" + pref_name, Context.MODE_PRIVATE);
        return pref.getString(key, defaultValue);
    }

    public static boolean putIntCommit(Context context, String pref_name, String key, int value) {
        // commit blocks the calling thread until the write finishes and returns false if it
        // failed.
        SharedPreferences pref = context.getSharedPreferences(
                AccountManager.getInstance().getAccountId() + "_" + pref_name, Context.MODE_PRIVATE);
        return pref.edit().putInt(key, value).commit();
    }

    public static boolean putLongCommit(Context context, String pref_name, String key, long value) {
        SharedPreferences pref = context.getSharedPreferences(
                AccountManager.getInstance().getAccountId() + "_" + pref_name, Context.MODE_PRIVATE);
        return pref.edit().putLong(key, value).commit();
    }

    public static boolean putStringCommit(Context context, String pref_name, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(
                AccountManager.getInstance().getAccountId() + "_" + pref_name, Context.MODE_PRIVATE);
        return pref.edit().putString(key, value).commit();
    }

    public static boolean putBooleanCommit(Context context, String pref_name, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(
                AccountManager.getInstance().getAccountId() + "_" + pref_name, Context.MODE_PRIVATE);
        return pref.edit().putBoolean(key, value).commit();
    }

    public static boolean putBooleanRawCommit(Context ctx, String pref_name, String key, boolean val) {
        SharedPreferences prefs = ctx.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        // Pairs with getBooleanRaw through the same unprefixed file.
        return prefs.edit().putBoolean(key, val).commit();
    }

    public static String getString(Context context, String pref_name, String key, String defaultValue) {
        // Same as getStringPrefWithDefault; the overload without a default below falls back to an
        // empty string.
        return getStringPrefWithDefault(context, pref_name, key, defaultValue);
    }

    public static String getString(Context context, String pref_name, String key) {
        return getStringPref(context, pref_name, key);
    }

    public static String getValue(Context context, String pref_name, String key, String defaultValue) {
        // getValue takes a default, while getSavedText below falls back to an empty string.
        return getStringPrefWithDefault(context, pref_name, key, defaultValue);
    }

    public static String getSavedText(Context context, String pref_name, String key) {
        return getStringPref(context, pref_name, key);
    }

    public static int getInt(Context context, String pref_name, String key, int defaultValue) {
        // getInt, both getLong overloads and get only forward to the typed readers; the getLong
        // without a default returns 0L for a missing key.
        return getIntPref(context, pref_name, key, defaultValue);
    }

    public static long getLong(Context context, String pref_name, String key) {
        return getLongPref(context, pref_name, key);
    }

    public static long getLong(Context context, String pref_name, String key, long defaultValue) {
        return getLongPrefWithDefault(context, pref_name, key, defaultValue);
    }

    public static long get(Context context, String pref_name, String key, long defaultValue) {
        return getLongPrefWithDefault(context, pref_name, key, defaultValue);
    }

    public static void putString(Context context, String pref_name, String key, String value) {
        // putString, putStringValue and putValue all write asynchronously through apply, so none
        // of them reports failure.
        putStringAsync(context, pref_name, key, value);
    }

    public static void putStringValue(Context context, String pref_name, String key, String value) {
        putStringAsync(context, pref_name, key, value);
    }

    public static void putValue(Context context, String pref_name, String key, String value) {
        putStringAsync(context, pref_name, key, value);
    }

    public static void putInt(Context context, String pref_name, String key, int value) {
        putIntAsync(context, pref_name, key, value);
    }

    public static void putLong(Context context, String pref_name, String key, long value) {
        putLongAsync(context, pref_name, key, value);
    }

    public static void setLong(Context context, String pref_name, String key, long value) {
        // setLong and put are further asynchronous aliases of putLongAsync.
        putLongAsync(context, pref_name, key, value);
    }

    public static void put(Context context, String pref_name, String key, long value) {
        putLongAsync(context, pref_name, key, value);
    }

    public static boolean remove(Context context, String pref_name, String key) {
        // remove and clear keep the commit semantics of removePref and clearPrefs, including the
        // empty-key check.
        return removePref(context, pref_name, key);
    }

    public static boolean clear(Context context, String pref_name) {
        return clearPrefs(context, pref_name);
    }
}
