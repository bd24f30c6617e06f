/*
 * Caches forward counts for messages and groups. Each load returns the cached number at once; when
 * that number is missing or stale, it also asks ContactHelper for a fresh one, and the callback
 * updates the cache, the bound TextView and possibly a refresh event. Two static maps keyed by id
 * hold ForwardCountEntry values, and two pending lists record ids marked dirty. A weak map ties
 * each TextView to the "m" or "g" key it last showed. loadForwardCount routes an IM item to the
 * message or group path, and markMessageDirty or markGroupDirty expire an entry so that its next
 * fetch also posts a delayed refresh broadcast.
 */
package com.calnonia.socialconnect.helper;

import android.content.Intent;
import android.widget.TextView;

import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImRequest;
import account.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForwardCountManager {
    private static ForwardCountManager instance = new ForwardCountManager();
    /**
     * Keys are boxed Long ids and values are ForwardCountEntry objects; the load methods lock on
     * the map itself while reading and writing it.
     */
    private static HashMap messageForwardCounts = new HashMap();
    /**
     * Ids whose next successful fetch should trigger a refresh broadcast; markMessageDirty fills
     * it and the fetch callback drains it.
     */
    private static ArrayList pendingMessageRefresh=new ArrayList();
    private static HashMap groupForwardCounts = new HashMap();
    private static ArrayList pendingGroupRefresh=new ArrayList();
    /**
     * Weak keys let a TextView that nothing else references drop out of this map instead of being
     * kept alive here.
     */
    private static final WeakHashMap<TextView, String> boundKeys = new WeakHashMap<TextView, String>();

    /**
     * Records the key a view now shows, replacing any earlier one. A recycled view rebound from
     * "m5" to "m9" therefore ignores a late result for message 5.
     */
    private static void bindView(TextView tv, String key) {
        if (tv == null)
            return;
        synchronized (boundKeys) {
            boundKeys.put(tv, key);
        }
    }

    /**
     * Returns false for a view that was never bound, because key.equals(null) is false.
     */
    private static boolean isBoundTo(TextView tv, String key) {
        synchronized (boundKeys) {
            return key.equals(boundKeys.get(tv));
        }
    }
    private ForwardCountManager() {
    }

    public static ForwardCountManager getInstance() {
        return instance;
    }
    /**
     * Clears only the cached counts; the pending lists and the view bindings stay as they are.
     */
    public void clearCaches(){
        synchronized (messageForwardCounts) {
            messageForwardCounts.clear();
        }
        synchronized (groupForwardCounts) {
            groupForwardCounts.clear();
        }
    }

    /**
     * Because callers remove this runnable before posting it again with a 300 ms delay, several
     * results that arrive within 300 ms lead to a single EventBus post of the force-notify intent.
     */
    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            EventBus.getDefault().post(
                    new Intent(
                            "com.calnonia.lx.help.group.ACTION_FORCE_NOTIFY_DATASET_CHANGE"));
        }
    };

    /**
     * Returns the cached count, or 0 when there is none, and shows it on tvCount right away; a
     * fetched value can replace it later through the callback. The whole body holds the
     * groupForwardCounts lock, and the callback takes that lock again only when it runs.
     */
    public int loadGroupForwardCount(final long gId, final TextView tvCount) {

        synchronized (groupForwardCounts) {
            int count = 0;
            bindView(tvCount, "g" + gId);
            final ForwardCountEntry entry = (ForwardCountEntry) groupForwardCounts
                    .get(gId);
            if (entry == null) {
                count = 0;
            } else {
                count = entry.forwardCount;
            }
            // Fetches when there is no entry, when the entry is at least 60000 ms old, or when the
            // clock reads earlier than lastUpdated. For example, an entry saved at 1000 is fetched
            // again at 61000 but not at 60999, and an entry marked dirty has lastUpdated 0, so it
            // qualifies.
            if (entry == null
                    || (System.currentTimeMillis() - entry.lastUpdated >= 60000 || (System
                    .currentTimeMillis() < entry.lastUpdated))) {
                // The callback writes into the same entry object it captured, and it also sets
                // tvCount later, but only while the view is still bound to this group.
                ContactHelper.getGroupForwardCount(gId + "",
                        new ImRequest.ImCallback() {

                            @Override
                            public void onFailure(Object token, String reason) {
                            }

                            @Override
                            public void onSuccess(Object token, JSONObject data) {

                                JSONArray set = data.optJSONArray("list");
                                // A missing or empty list leaves the cache, the view and the
                                // pending list untouched.
                                if (set == null || set.length() == 0) {
                                    return;
                                } else {
                                    try {
                                        JSONObject so = set.getJSONObject(0);
                                        // An existing entry is updated in place, so any holder of
                                        // that object sees the new count; otherwise a new entry is
                                        // created and stored.
                                        ForwardCountEntry e = entry;
                                        if (e == null) {
                                            e = new ForwardCountEntry();
                                        }
                                        e.forwardCount = so
                                                .optInt("forwardCount");
                                        e.lastUpdated = System
                                                .currentTimeMillis();
                                        // 存缓存
                                        synchronized (groupForwardCounts) {
                                            groupForwardCounts
                                                    .put(gId, e);
                                        }
                                        // 设置文本
                                        if (tvCount != null && isBoundTo(tvCount, "g" + gId))
                                            tvCount.setText(e.forwardCount
                                                    + "");
                                        // A refresh is scheduled when no view was given or when
                                        // the id is pending from markGroupDirty; removing the id
                                        // means each mark leads to one refresh.
                                        if (tvCount == null
                                                || pendingGroupRefresh
                                                .contains(gId)) {
                                            pendingGroupRefresh.remove(gId);
                                            // 通知刷新
                                            AccountManager.getInstance().getHandler()
                                                    .removeCallbacks(
                                                            refreshRunnable);
                                            AccountManager.getInstance().getHandler()
                                                    .postDelayed(
                                                            refreshRunnable,
                                                            300);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
            }
            if (tvCount != null)
                tvCount.setText(count + "");
            return count;
        }
    }

    /**
     * Only file types 26 and 27 lead to a lookup, with the message text parsed as the id. Any
     * other type, or any exception such as a text that fails to parse, returns 0.
     */
    public int loadForwardCount(final IM mm, final TextView tvCount) {
        try {
            if (mm.getFileType() == 26) {
                long mid = Long.parseLong(mm.getMsg());
                return loadMessageForwardCount(mid, tvCount);
            } else if (mm.getFileType() == 27) {
                long gid = Long.parseLong(mm.getMsg());
                return loadGroupForwardCount(gid, tvCount);
            }
        } catch (Exception ex) {

        }
        return 0;
    }

    /**
     * Same flow as loadGroupForwardCount, but for message ids: it uses messageForwardCounts, the
     * "m" view key, pendingMessageRefresh and ContactHelper.getMessageForwardCount.
     */
    public int loadMessageForwardCount(final long mId,
                                       final TextView tvCount) {

        synchronized (messageForwardCounts) {
            int count = 0;
            bindView(tvCount, "m" + mId);
            final ForwardCountEntry entry = (ForwardCountEntry) messageForwardCounts
                    .get(mId);
            if (entry == null) {
                count = 0;
            } else {
                count = entry.forwardCount;
            }
            if (entry == null
                    || (System.currentTimeMillis() - entry.lastUpdated >= 60000 || (System
                    .currentTimeMillis() < entry.lastUpdated))) {
                ContactHelper.getMessageForwardCount(mId + "",
                        new ImRequest.ImCallback() {

                            @Override
                            public void onFailure(Object token, String reason) {
                            }

                            @Override
                            public void onSuccess(Object token, JSONObject data) {

                                JSONArray set = data.optJSONArray("list");
                                if (set == null || set.length() == 0) {
                                    return;
                                } else {
                                    try {
                                        JSONObject so = set.getJSONObject(0);
                                        ForwardCountEntry e = entry;
                                        if (e == null) {
                                            e = new ForwardCountEntry();
                                        }
                                        e.forwardCount = so
                                                .optInt("forwardCount");
                                        e.lastUpdated = System
                                                .currentTimeMillis();
                                        // 存缓存
                                        synchronized (messageForwardCounts) {
                                            messageForwardCounts
                                                    .put(mId, e);
                                        }
                                        // 设置文本
                                        if (tvCount != null && isBoundTo(tvCount, "m" + mId))
                                            tvCount.setText(e.forwardCount
                                                    + "");
                                        if (tvCount == null
                                                || pendingMessageRefresh
                                                .contains(mId)) {
                                            pendingMessageRefresh.remove(mId);
                                            // 通知刷新
                                            AccountManager.getInstance().getHandler()
                                                    .removeCallbacks(
                                                            refreshRunnable);
                                            AccountManager.getInstance().getHandler()
                                                    .postDelayed(
                                                            refreshRunnable,
                                                            300);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
            }
            if (tvCount != null)
                tvCount.setText(count + "");
            return count;
        }
    }


    /**
     * A second call for an id that is already pending returns early. Otherwise the id is queued
     * and any cached entry gets lastUpdated 0, so the next load fetches again while still showing
     * the old count.
     */
    public void markGroupDirty(long gId) {
        synchronized (pendingGroupRefresh) {
            if (pendingGroupRefresh.contains(gId))
                return;
            pendingGroupRefresh.add(gId);
            ForwardCountEntry e = (ForwardCountEntry) groupForwardCounts
                    .get(gId);
            if (e != null) {
                e.lastUpdated = 0;
            }

        }
    }
    /**
     * Message counterpart of markGroupDirty, working on pendingMessageRefresh and
     * messageForwardCounts.
     */
    public void markMessageDirty(long mId) {
        synchronized (pendingMessageRefresh) {
            if (pendingMessageRefresh.contains(mId))
                return;
            pendingMessageRefresh.add(mId);
            ForwardCountEntry e = (ForwardCountEntry) messageForwardCounts
                    .get(mId);
            if (e != null) {
                e.lastUpdated = 0;
            }

        }
    }

    /**
     * lastUpdated holds System.currentTimeMillis() from the last successful fetch, or 0 after a
     * dirty mark. forwardCount holds the "forwardCount" field, which optInt reads as 0 when the
     * field is missing.
     */
    public static class ForwardCountEntry {
        long lastUpdated;
        int forwardCount;
    }
}
