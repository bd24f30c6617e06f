package com.calnonia.socialconnect.util;

import android.content.Context;
import android.content.SharedPreferences;

import account.AccountManager;

/**
 * Per-account preferences; prefName is fixed when the class first loads, while the accessors below
 * resolve the current account's file on each call.
 */
public abstract class CircleOfFriendSettings {
	public static final String prefName = "circleoffriend_setting" +  AccountManager.getInstance().getAccountId();

	private static String currentPrefName() {
		return "circleoffriend_setting" + AccountManager.getInstance().getAccountId();
	}

	public static boolean isPriseHintEnabled(Context context) {
		SharedPreferences sp = context.getSharedPreferences(currentPrefName(), 0);
		// The hint is on by default until it is set false.
		return sp.getBoolean("circleoffriend_setting_prise_hite", true);
	}

	public static void setPriseHintEnabled(Context context, boolean enabled) {
		SharedPreferences sp = context.getSharedPreferences(currentPrefName(), 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("circleoffriend_setting_prise_hite", enabled);
		// commit writes synchronously and blocks the caller until the write finishes.
		editor.commit();
	}
}
