package com.calnonia.socialconnect.util;

import android.os.SystemClock;

import account.AccountManager;

/**
 * 界面回到前台时同步联系人，但两次同步至少相隔 minIntervalMs，避免每切一个页面都请求一次
 */
public class ThrottledSyncer {

    private static final long minIntervalMs = 5 * 60 * 1000;

    private static final ThrottledSyncer instance = new ThrottledSyncer();

    private long lastSyncTime = 0;
    private long lastAccountId = 0;

    public static ThrottledSyncer getInstance() {
        return instance;
    }

    public synchronized void sync() {
        AccountManager am = AccountManager.getInstance();
        long accountId = am.getAccountId();
        long now = SystemClock.elapsedRealtime();
        // 换了账号立即同步
        if (accountId == lastAccountId && lastSyncTime != 0 && now - lastSyncTime < minIntervalMs) {
            return;
        }
        lastAccountId = accountId;
        lastSyncTime = now;
        if (am instanceof appbase.AccountManager) {
            ((appbase.AccountManager) am).refreshContacts();
        }
    }
}
