/*
 * Keeps an in-memory map from user id to remark string for the signed-in account, loaded from and
 * saved to a per-user file. getInstance has to run before the instance methods, because it swaps
 * the static map whenever the account id changes. On a change it reads the saved map from that
 * user's directory; with no account it resets the map to empty. The setters edit the shared map
 * and call saveRemarks, which snapshots the map and queues a background write.
 */
package com.calnonia.util;

import android.text.TextUtils;

import app.constants.AppUrls;
import app.settings.TaskQueue;

import account.AccountManager;

import java.util.HashMap;

public class ContactRemarkCache {

    private static ContactRemarkCache instance = new ContactRemarkCache();
    private static HashMap remarkMap;
    private static long cacheUserId;

    /**
     * The environment value is part of the key, so each environment keeps its own file; env 2
     * gives version 2003 and the key "ContactRemarkHelper_2003".
     */
    private static final int cacheVersion = AppUrls.env * 1000 + 3;
    private static final String cacheKey = "ContactRemarkHelper_" + cacheVersion;

    private static synchronized HashMap getRemarkMap() {
        return remarkMap;
    }

    public synchronized static ContactRemarkCache getInstance() {
        long tUserId = AccountManager.getInstance().getAccountId();
        // Account id 0 means nobody is signed in: the map is emptied and cacheUserId reset to 0,
        // so the next real id forces a reload from disk.
        if (tUserId == 0) {
            cacheUserId = 0;
            remarkMap = new HashMap();
            return instance;
        }
        if (cacheUserId != tUserId) {
            cacheUserId = tUserId;
            String cacheUserDir = FileUtils.getUserDir(AccountManager.getInstance(), tUserId);
            HashMap<Long, String> saveRemarkMap = (HashMap<Long, String>) FileUtils.readObject(cacheUserDir + cacheKey);
            if (saveRemarkMap != null) {
                remarkMap = saveRemarkMap;
            } else {
                remarkMap = new HashMap();
            }
        } else {
            if (remarkMap == null) {
                remarkMap = new HashMap();
            }

        }
        return instance;
    }

    public static void saveRemarks() {
        final long currentUserId = cacheUserId;
        // Copies the map on the calling thread, so edits made after this call do not reach the
        // queued write of this snapshot.
        final HashMap tRemarkMap = new HashMap(getRemarkMap());

        final Runnable run = new Runnable() {
            @Override
            public void run() {
                FileUtils.saveObject(AccountManager.getInstance(), cacheKey, currentUserId, tRemarkMap);
            }
        };
        TaskQueue.getInstance().post(112, run);
    }

    public String getRemark(long tUserId) {
        return (String) getRemarkMap().get(tUserId);
    }

    public void setRemarks(long[] tUserIds, String[] tRemarks) {
        // Null or mismatched arrays leave the map untouched. Otherwise the map is replaced
        // wholesale, and entries with id 0 are dropped.
        if (tUserIds == null || tRemarks == null || tUserIds.length != tRemarks.length) return;
        HashMap valueMap = new HashMap();
        for (int i = 0; i < tUserIds.length; i++) {
            long tUserId = tUserIds[i];
            if (tUserId == 0) {
                continue;
            }
            String tValue = tRemarks[i];
            valueMap.put(tUserId, tValue);
        }
        getRemarkMap().clear();
        getRemarkMap().putAll(valueMap);
        saveRemarks();

    }

    public void setRemarkValue(long userId, String value) {
        // The signed-in user's own id is never stored.
        if (userId == cacheUserId) return;
        // A null or empty value is stored as "" rather than skipped, unlike in setRemarkIfAbsent.
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        getRemarkMap().put(userId, value);
        saveRemarks();
    }
    public void setRemarkIfAbsent(long userId, String value) {
        if (userId == cacheUserId) return;
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Any existing entry, even "", is kept.
        if (getRemarkMap().get(userId) != null) {
            return;
        }
        getRemarkMap().put(userId,value);
        saveRemarks();
    }
}
