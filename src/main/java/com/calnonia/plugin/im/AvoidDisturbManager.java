/*
 * Keeps a per-account map of do-not-disturb flags, keyed by contact or group plus a type, and
 * backs it with a serialized file in the account's user directory. The singleton is built once.
 * getInstance compares the stored account id with the current one and, when they differ, reloads
 * the map from that account's file, so callers should go through getInstance before each use.
 * setAvoidDisturb stores one flag and then saves the whole map.
 */
package com.calnonia.plugin.im;

import android.content.Context;

import com.calnonia.util.FileUtils;

import account.AccountManager;
import app.constants.AppUrls;

import java.util.HashMap;

public class AvoidDisturbManager {

    private static HashMap avoidDisturbMap;

    /**
     * The version mixes env into the file name: an env of 2 gives 2001 and the file
     * "avoidDisturbManager_2001", so each env value reads and writes its own file.
     */
    private static final int cacheVersion = AppUrls.env * 1000 + 1;
    private static final String cacheFileName = "avoidDisturbManager_" + cacheVersion;
    private static long accountId = 0;

    private static AvoidDisturbManager instance = new AvoidDisturbManager();

    private AvoidDisturbManager() {
        avoidDisturbMap = new HashMap();
        accountId = AccountManager.getInstance().getAccountId();
        loadCache();
    }

    /**
     * A positive gid makes the key ignore fuid: gid 5, type 1 gives "0_5_1". A gid of zero or
     * below gives the contact form: fuid 7, type 1 gives "7_0_1".
     */
    private String buildKey(long fuid, long gid, int type) {
        if (gid > 0) {
            return "0_" + gid + "_" + type;
        } else {
            return fuid + "_0_" + type;
        }
    }

    public static AvoidDisturbManager getInstance() {
        if (accountId != AccountManager.getInstance().getAccountId()) {
            accountId = AccountManager.getInstance().getAccountId();
            loadCache();
        }
        return instance;
    }

    /**
     * A missing file starts an empty map, so after an account switch the previous account's
     * entries are not kept.
     */
    private static void loadCache() {
        String filePath = FileUtils.getUserDir(AccountManager.getInstance(), accountId) + cacheFileName;
        HashMap filterDic = (HashMap) FileUtils.readObject(filePath);
        if (filterDic != null) {
            avoidDisturbMap = filterDic;
        } else {
            avoidDisturbMap = new HashMap();
        }
    }

    private static void saveCache(Context context) {
        FileUtils.saveObject(context, cacheFileName, accountId, avoidDisturbMap);
    }

    public void setAvoidDisturb(long toid, long gid, int type, boolean setAvoidDisturb) {
        String key = buildKey(toid, gid, type);
        // The flag is stored as a boxed Boolean and the full map is written out after every single
        // change.
        avoidDisturbMap.put(key, setAvoidDisturb);
        saveCache(AccountManager.getInstance());
    }

}
