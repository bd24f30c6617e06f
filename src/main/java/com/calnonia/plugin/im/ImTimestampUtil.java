/*
 * Hands out message timestamps that stay ahead of the last known time for each chat, using one
 * static map for group keys ("5_0") and single-chat keys ("0_5"). updateLastTime records a
 * message's date, and putLastTime keeps only the largest value per key. getNextTimestamp returns
 * the stored value plus one, or the current clock time when the chat has no entry.
 */
package com.calnonia.plugin.im;

import java.util.HashMap;

/**
 * 消息Timestamp计算类
 */

public abstract class ImTimestampUtil {

    private static HashMap lastTimeMap = new HashMap();

    public static long getNextTimestamp(String key) {
        Long lastTime = (Long) lastTimeMap.get(key);
        if (lastTime == null) {
            return System.currentTimeMillis();
        }
        // With a stored 1000, this returns 1001 even if the clock is far later. Nothing is stored,
        // so two calls without an update return the same value.
        return lastTime + 1;
    }

    public static long getNextGroupTimestamp(long groupId) {
        return getNextTimestamp(getGroupKey(groupId));
    }

    public static long getNextSingleTimestamp(long accountId) {
        return getNextTimestamp(getSingleChatKey(accountId));
    }

    /**
     * Only increases are kept: with 1000 stored, putting 900 is ignored and putting 1200 replaces
     * it.
     */
    public static void putLastTime(String key, long lastTime) {
        Long cacheTime = (Long) lastTimeMap.get(key);
        if (cacheTime == null) {
            lastTimeMap.put(key, lastTime);
        } else if (cacheTime < lastTime) {
            lastTimeMap.put(key, lastTime);
        }
    }

    public static String getGroupKey(long groupId) {
        return groupId + "_0";
    }

    public static String getSingleChatKey(long accountId) {
        return "0_" + accountId;
    }

    public static void updateLastTime(IM message) {
        // A positive group id selects the group key. Otherwise the single-chat uid selects the
        // single-chat key.
        if (message.getImGroupId() > 0) {
            putLastTime(getGroupKey(message.getImGroupId()), message.getDate());
        } else {
            putLastTime(getSingleChatKey(message.getSingleChatUid()), message.getDate());
        }
    }
}
