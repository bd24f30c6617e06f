/*
 * Singleton that asks the account to reconnect when the app becomes active more than a day after
 * the last recorded activity.
 */
package com.calnonia.core.controller;

import com.calnonia.util.SharedPrefsUtil;

import logging.Logger;

import account.AccountManager;

public class AppActiveTimeController {
    private static AppActiveTimeController instance;
    private AppActiveTimeController() {}

    private void saveActiveTime() {
        SharedPrefsUtil.put(AccountManager.getInstance(), "sp_AppActiveTimeController", "active_time", System.currentTimeMillis());
    }

    static {
        instance = new AppActiveTimeController();
    }

    public static AppActiveTimeController getInstance() {
        return instance;
    }

    public void checkActiveTime() {
        long mActiveTime = System.currentTimeMillis();

        // Defaults to now, so the first check finds no gap; abs also counts a clock moved back by
        // over a day as a gap.
        long lastTime = SharedPrefsUtil.get(AccountManager.getInstance(), "sp_AppActiveTimeController", "active_time", System.currentTimeMillis());

        if(Math.abs(mActiveTime - lastTime) > 24 * 60 * 60 * 1000) {
            if(AccountManager.getInstance().isOnline()) {
                Logger.info("时间间隔过长，检测重连");
                AccountManager.getInstance().reconnect();
            }

        }
        // Recorded on every check, whether or not a reconnect happened.
        saveActiveTime();
    }
}
