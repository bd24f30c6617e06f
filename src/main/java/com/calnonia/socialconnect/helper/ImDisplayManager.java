package com.calnonia.socialconnect.helper;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import account.AccountManager;
import logging.Logger;
import app.im.receive.MessageReceiver;
import app.im.receive.PushMessageHandler;
import app.settings.CacheKeys;
import app.settings.SettingManager;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.IMForDisplay;
import com.calnonia.plugin.im.ImContract;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.SharedPrefsUtil;
import task.async.Callback;
import task.async.Task;
import task.async.TaskRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class ImDisplayManager {

    /**
     * A single shared instance. Conversation caches are static and keyed by the string from
     * buildKey.
     */
    private static ImDisplayManager instance = new ImDisplayManager();
    private static long currentAccountId = 0;

    private ImDisplayManager() {
    }

    private static HashMap<String, ConversationEntry> conversationCache = new HashMap<>();
    private static HashMap<Long, JSONObject> pendingJsonCache = new HashMap<>();
    /**
     * Set by setRefreshBlocked and cleared 5000 ms later by a posted handler.
     */
    private boolean refreshBlocked = false;

    /**
     * Switching accounts, or the first call, replaces the whole conversation cache. This keeps one
     * account's messages from showing under another. The new map is assigned without a lock.
     */
    public static ImDisplayManager getInstance() {
        if (currentAccountId == 0 || currentAccountId != AccountManager.getInstance().getAccountId()) {
            currentAccountId = AccountManager.getInstance().getAccountId();
            conversationCache = new HashMap<>();
        }
        return instance;
    }

    public static class ConversationState {
        public long otherId;
        public long groupId;
        public long topicId;
        public int messageType;
        public long readImId;
        public int unreadCount;
        public long firstUnreadImId;
        public long firstUnreadDate;
        public long beforeDate;
        public int flags;
        /** Privacy of the home (6 to 9 for talk groups); messageType holds the talk channel. */
        public int privacy;
        /** Where the chat screen was opened from, as handed over by the screen. */
        private String source;
        /** True while the current account has not joined the home. */
        private boolean notJoined = false;
        public boolean loading = false;
        private boolean personal = false;
        boolean forceReload = false;
        private boolean synced = false;

        /**
         * Returns the state already attached to a cached entry, so every caller sees the same
         * object. A new state is attached only when an entry exists; otherwise it stays unlinked
         * until applyState.
         */
        public static ConversationState of(long otherId, long groupId, long topicId) {
            String key = getInstance().buildKey(otherId, groupId, topicId);
            ConversationEntry entry = getInstance().peekConversation(key);
            if (entry != null && entry.state != null) {
                return entry.state;
            }
            ConversationState state = new ConversationState();
            state.otherId = otherId;
            state.groupId = groupId;
            state.topicId = topicId;
            // groupId 0 marks a one-to-one conversation.
            state.personal = groupId == 0;
            if (entry != null) {
                entry.state = state;
            }
            return state;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setNotJoined(boolean notJoined) {
            this.notJoined = notJoined;
        }

        public void setSynced(boolean synced) {
            this.synced = synced;
        }

        public void setForceReload(boolean forceReload) {
            this.forceReload = forceReload;
        }

        /**
         * The read position only moves forward. A smaller or equal imId is ignored.
         */
        public void markRead(long imId) {
            if (imId > readImId) {
                readImId = imId;
            }
        }
    }

    /**
     * Holds the display list for one conversation key. The list is kept in ascending date order by
     * sortAndRecycle.
     */
    public class ConversationEntry {
        ArrayList<IMForDisplay> messages = new ArrayList<>();
        ConversationState state;

        public ConversationState getState() {
            return state;
        }
    }


    public interface MessageCallback {
        void onLoaded(ArrayList<IMForDisplay> messages, int... args);

        void onError(String error);
    }

    public interface HasMessagesCallback extends MessageCallback {
        void onHasMessages(boolean hasMessages);
    }

    // ==================== 加载单会话最新消息 ====================
    public void loadConversation(final ConversationState state, final MessageCallback callback) {
        state.loading = true;
        final Context context = AccountManager.getInstance();
        TaskRunner.with(new Callback() {
            @Override
            public void onResult(int... result) {
                final String key = ImDisplayManager.this.keyOf(state);
                final ConversationEntry entry = ImDisplayManager.this.getOrCreateConversation(key);
                if (entry != null && callback instanceof HasMessagesCallback) {
                    ((HasMessagesCallback) callback).onHasMessages(!entry.messages.isEmpty());
                }
                // Group conversations with nothing local, other than type 6, go to the server
                // first. The callback fires only after that fetch, even when it fails.
                if (result[0] == 1 && state.messageType != 6 && state.groupId > 0) {
                    loadOlder(entry, 20, new MessageCallback() {
                        @Override
                        public void onLoaded(ArrayList<IMForDisplay> messages, int... args) {
                            if (callback != null) {
                                callback.onLoaded(entry.messages);
                            }
                            Intent intent = new Intent("IMForDisplayFrameworkController_INTENT_REFRESH_IM_ADAPTER");
                            intent.putExtra("homeId", state.groupId);
                            intent.putExtra("rids", state.otherId);
                            intent.putExtra("topicId", state.topicId);
                            intent.putExtra("locateFirstUnreadIm", true);
                            intent.putExtra("disableAutoSelection", state.firstUnreadImId > 0 || state.firstUnreadDate > 0);
                            EventBus.getDefault().post(intent);
                            // The unread anchors are cleared after one refresh, so later refreshes
                            // do not jump back to the first unread message.
                            state.firstUnreadImId = 0;
                            state.firstUnreadDate = 0;
                        }

                        @Override
                        public void onError(String error) {
                            if (callback != null) {
                                callback.onLoaded(entry.messages);
                            }
                        }
                    });
                } else {
                    // With cached messages in a non-type-6 group, hasUnread is forced so that the
                    // caller hears back only after loadMessages finishes.
                    boolean checkLoadState = result[0] == 2 && state.messageType != 6 && state.groupId > 0;
                    boolean hasUnread = state.unreadCount > 0 || state.firstUnreadImId > 0 || state.firstUnreadDate > 0 || checkLoadState;
                    // Type 9 always answers at once with the cached list.
                    if (state.messageType == 9) {
                        hasUnread = false;
                    }
                    // When nothing is unread, the caller gets the cached list immediately. The
                    // later loadMessages result then only posts a refresh and does not call back a
                    // second time.
                    if (!hasUnread && callback != null) {
                        callback.onLoaded(entry.messages);
                    } else if (!hasUnread) {
                        Intent intent = new Intent("IMForDisplayFrameworkController_INTENT_REFRESH_IM_ADAPTER");
                        intent.putExtra("homeId", state.groupId);
                        intent.putExtra("topicId", state.topicId);
                        intent.putExtra("rids", state.otherId);
                        EventBus.getDefault().post(intent);
                    }
                    final boolean notifyLoaded = hasUnread;
                    ImDisplayManager.this.loadMessages(entry, 10, new MessageCallback() {
                        @Override
                        public void onLoaded(ArrayList<IMForDisplay> messages, int... args) {
                            if (notifyLoaded && callback != null) {
                                callback.onLoaded(entry.messages);
                            }
                            Intent intent = new Intent("IMForDisplayFrameworkController_INTENT_REFRESH_IM_ADAPTER");
                            intent.putExtra("homeId", state.groupId);
                            intent.putExtra("rids", state.otherId);
                            intent.putExtra("topicId", state.topicId);
                            intent.putExtra("loadMoreCount", args[0]);
                            intent.putExtra("locateFirstUnreadIm", true);
                            intent.putExtra("disableAutoSelection", state.firstUnreadImId > 0 || state.firstUnreadDate > 0);
                            EventBus.getDefault().post(intent);
                            state.firstUnreadImId = 0;
                            state.firstUnreadDate = 0;
                        }

                        @Override
                        public void onError(String error) {
                            if (notifyLoaded && callback != null) {
                                callback.onLoaded(entry.messages);
                            }
                        }
                    });
                }
            }
        }).task(new Task() {
            @Override
            public int run() {
                String key = keyOf(state);
                ConversationEntry entry = peekConversation(key);
                int loadState;
                // forceReload empties the cached messages and leaves the entry in the cache, so
                // the list any view still holds becomes empty.
                if (state.forceReload) {
                    if (entry != null) {
                        entry.messages.clear();
                    } else {
                        entry = getOrCreateConversation(key);
                    }
                    applyState(entry, state);
                    conversationCache.put(key, entry);
                    loadState = 1;
                } else if (entry != null && !entry.messages.isEmpty()) {
                    applyState(entry, state);
                    loadState = 2;
                } else {
                    loadState = loadFromDb(context, state, 0, 20);
                }
                return loadState;
            }
        }).executor(TaskRunner.DEFAULT_EXECUTOR).start();
    }

    // ==================== 异步从服务端拉取消息（从已读位置起），插入列表头部 ====================
    public void loadOlder(final ConversationEntry entry, final int limit, final MessageCallback callback) {
        long afterId = 0;
        final boolean isHome = entry.state.groupId > 0;
        long imId = entry.state.readImId;
        if (imId > 0) {
            afterId = imId + 1;
        }
        int loadState = checkLoadState(entry);
        int mode = 0;
        int loadMoreCount = limit;
        if (loadState != 0) {
            loadMoreCount = Integer.MAX_VALUE;
            mode = 1;
            afterId = entry.state.firstUnreadImId - 1;
        }
        ImRequest.requestMessages(isHome ? 1 : 0, entry.state.otherId, entry.state.groupId, entry.state.topicId, afterId, mode, loadMoreCount, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, final JSONObject response) {
                TaskRunner.with(new Callback() {
                    @Override
                    public void onResult(int... result) {
                        if (callback != null) {
                            callback.onLoaded(entry.messages);
                        } else {
                            Intent intent = new Intent("IMForDisplayFrameworkController_INTENT_REFRESH_IM_ADAPTER");
                            intent.putExtra("homeId", entry.state.groupId);
                            intent.putExtra("rids", entry.state.otherId);
                            intent.putExtra("topicId", entry.state.topicId);
                            intent.putExtra("checkReadingMode", true);
                            EventBus.getDefault().post(intent);
                        }
                    }
                }).task(new Task() {
                    @Override
                    public int run() {
                        try {
                            ArrayList<IMForDisplay> list = new ArrayList<>();
                            JSONArray array = JsonReflector.getValue(response, "list", JSONArray.class);
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject imObj = array.getJSONObject(i);
                                    IMForDisplay im = new IMForDisplay(imObj, true);
                                    list.add(im);
                                }
                                // After a forced reload, the fetched messages are not passed back
                                // to the receiver.
                                if (!entry.state.forceReload) {
                                    MessageReceiver.getInstance().saveBatchIm(list);
                                }
                                removeDuplicates(entry, list);
                                entry.messages.addAll(0, list);
                                sortAndRecycle(entry, entry.messages);
                            }
                            // An absent newNum becomes 0 through optInt, which clears unreadCount.
                            int newNum = response.optInt("newNum");
                            entry.state.unreadCount = newNum;
                        } catch (Exception e) {
                        }
                        return 0;
                    }
                }).start();
            }

            @Override
            public void onFailure(Object tag, String msg) {
                if (callback != null) {
                    callback.onError(msg);
                }
            }
        });
    }

    // ==================== 异步从服务端拉取第一条消息之前的消息，插入列表头部 ====================
    public void loadNewer(final ConversationEntry entry, final int limit, final MessageCallback callback) {
        if (entry == null || entry.state == null) {
            if (callback != null) {
                callback.onError("数据异常");
            }
            return;
        }
        // imId is the first positive imId in the list, or 0 when the list has none. Placeholder
        // items with imId 0 or less are skipped.
        long imId = getFirstImId(entry);
        ConversationState state = entry.state;
        ImRequest.requestMessages(state.groupId > 0 ? 1 : 0, state.otherId, state.groupId, state.topicId, imId, 0, limit, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, final JSONObject response) {
                TaskRunner.with(new Callback() {
                    @Override
                    public void onResult(int... result) {
                        if (callback != null) {
                            callback.onLoaded(entry.messages);
                        } else {
                            Intent intent = new Intent("IMForDisplayFrameworkController_INTENT_REFRESH_IM_ADAPTER");
                            intent.putExtra("homeId", entry.state.groupId);
                            intent.putExtra("rids", entry.state.otherId);
                            intent.putExtra("topicId", entry.state.topicId);
                            EventBus.getDefault().post(intent);
                        }
                    }
                }).task(new Task() {
                    @Override
                    public int run() {
                        try {
                            ArrayList<IMForDisplay> list = new ArrayList<>();
                            JSONArray array = JsonReflector.getValue(response, "list", JSONArray.class);
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject imObj = array.getJSONObject(i);
                                    IMForDisplay im = new IMForDisplay(imObj, true);
                                    list.add(im);
                                }
                                MessageReceiver.getInstance().saveBatchIm(list);
                                removeDuplicates(entry, list);
                                entry.messages.addAll(0, list);
                                sortAndRecycle(entry, entry.messages);
                            }
                        } catch (Exception e) {
                        }
                        return 0;
                    }
                }).start();
            }

            @Override
            public void onFailure(Object tag, String msg) {
                if (callback != null) {
                    callback.onError(msg);
                }
            }
        });
    }

    // ==================== reload 异步：从数据库重新加载 limit 条 ====================
    public void reloadMessages(final ConversationEntry entry, final int limit, final MessageCallback callback) {
        final int loadCount = entry.messages.size();
        final Context context = AccountManager.getInstance();
        TaskRunner.with(new Callback() {
            @Override
            public void onResult(int... result) {
                String key = ImDisplayManager.this.keyOf(entry.state);
                ConversationEntry entry = ImDisplayManager.this.getOrCreateConversation(key);
                if (entry != null && callback instanceof HasMessagesCallback) {
                    ((HasMessagesCallback) callback).onHasMessages(!entry.messages.isEmpty());
                }
                if (callback != null) {
                    callback.onLoaded(entry.messages);
                } else {
                    Intent intent = new Intent("IMForDisplayFrameworkController_INTENT_REFRESH_IM_ADAPTER");
                    intent.putExtra("homeId", entry.state.groupId);
                    intent.putExtra("topicId", entry.state.topicId);
                    intent.putExtra("rids", entry.state.otherId);
                    EventBus.getDefault().post(intent);
                }
            }
        }).task(new Task() {
            @Override
            public int run() {
                return ImDisplayManager.this.loadFromDb(context, entry.state, loadCount, limit);
            }
        }).start();
    }

    // ==================== 异步更新单条消息（从 DB 重新读取后更新内存） ====================
    public void updateMessageAsync(final long imId, final long otherId, final long groupId, final long topicId) {
        if (imId <= 0) {
            return;
        }
        TaskRunner.with(null)
                .task(new Task() {
                    @Override
                    public int run() {
                        replaceMessage(imId, otherId, groupId, topicId);
                        return 0;
                    }
                })
                .executor(TaskRunner.DEFAULT_EXECUTOR)
                .start();
    }

    public void updateMessageByIdAsync(final long id, final long otherId, final long groupId, final long topicId) {
        if (id <= 0) {
            return;
        }
        TaskRunner.with(null)
                .task(new Task() {
                    @Override
                    public int run() {
                        replaceMessageById(id, otherId, groupId, topicId);
                        return 0;
                    }
                })
                .executor(TaskRunner.DEFAULT_EXECUTOR)
                .start();
    }

    public void replaceMessage(long imId, long otherId, long groupId, long topicId) {
        if (imId <= 0) {
            return;
        }
        Context context = AccountManager.getInstance();
        String selection = "accountid = " + AccountManager.getInstance().getAccountId() + " and imid = " + imId;
        Cursor cursor = context.getContentResolver().query(ImContract.getImUri(context), null, selection, null, null);
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() != 0) {
            IMForDisplay im = new IMForDisplay(cursor);
            cursor.close();
            String key = buildKey(otherId, groupId, topicId);
            synchronized (conversationCache) {
                ConversationEntry entry = conversationCache.get(key);
                if (entry == null) {
                    return;
                }
                for (int i = 0; i < entry.messages.size(); i++) {
                    if (entry.messages.get(i).getImId() == imId) {
                        entry.messages.set(i, im);
                        updateReadFlags(entry, false);
                        Intent intent = new Intent("IMForDisplayFrameworkController_INTENT_REFRESH_IM_ADAPTER");
                        intent.putExtra("homeId", groupId);
                        intent.putExtra("topicId", topicId);
                        intent.putExtra("rids", otherId);
                        EventBus.getDefault().post(intent);
                        return;
                    }
                }
            }
        } else if (cursor != null) {
            cursor.close();
        }
    }

    public void replaceMessageById(long id, long otherId, long groupId, long topicId) {
        if (id <= 0) {
            return;
        }
        Context context = AccountManager.getInstance();
        String selection = "accountid = " + AccountManager.getInstance().getAccountId() + " and _id = " + id;
        Cursor cursor = context.getContentResolver().query(ImContract.getImUri(context), null, selection, null, null);
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() != 0) {
            IMForDisplay im = new IMForDisplay(cursor);
            cursor.close();
            String key = buildKey(otherId, groupId, topicId);
            synchronized (conversationCache) {
                ConversationEntry entry = conversationCache.get(key);
                if (entry == null) {
                    return;
                }
                for (int i = 0; i < entry.messages.size(); i++) {
                    if (entry.messages.get(i).getId() == id) {
                        entry.messages.set(i, im);
                        Intent intent = new Intent("IMForDisplayFrameworkController_INTENT_REFRESH_IM_ADAPTER");
                        intent.putExtra("homeId", groupId);
                        intent.putExtra("topicId", topicId);
                        intent.putExtra("rids", otherId);
                        EventBus.getDefault().post(intent);
                        return;
                    }
                }
            }
        } else if (cursor != null) {
            cursor.close();
        }
    }

    public void notifyRefresh(long groupId, long otherId) {
        Intent intent = new Intent("IMForDisplayFrameworkController_INTENT_REFRESH_IM_ADAPTER");
        intent.putExtra("homeId", groupId);
        intent.putExtra("rids", otherId);
        EventBus.getDefault().post(intent);
    }

    /**
     * Group keys include the topic, for example group 5 with topic 2 gives "home_5_2". One-to-one
     * keys ignore groupId and topicId, for example "person_7". A negative topicId drops the topic,
     * giving "home_5".
     */
    public String buildKey(long otherId, long groupId, long topicId) {
        String key;
        if (groupId > 0) {
            key = "home_" + groupId + "_" + topicId;
        } else {
            key = "person_" + otherId;
        }
        if (topicId < 0) {
            key = groupId > 0 ? "home_" + groupId : "person_" + otherId;
        }
        return key;
    }

    public String keyOf(ConversationState state) {
        return buildKey(state.otherId, state.groupId, state.topicId);
    }

    /**
     * Runs only for one-to-one conversations and for entries with no state. Each run of
     * consecutive expired batch messages collapses into a single type 99 notice that carries the
     * first item's imId and date. For example, three in a row give one notice whose text counts 3.
     */
    public void recycleBatchMessages(ConversationEntry entry) {
        if (entry == null) {
            return;
        }
        ConversationState state = entry.state;
        if (state != null && state.groupId > 0) {
            return;
        }
        for (int index = 0; index < entry.messages.size(); index++) {
            IM currentIM = entry.messages.get(index);
            if (currentIM.needRecycleBatchIM()) {
                IMForDisplay newMessage = new IMForDisplay();
                newMessage.setType(99);
                newMessage.setImId(currentIM.getImId());
                newMessage.setDate(currentIM.getDate());
                // When the expired item is last, it is replaced in place, the page is told to
                // refresh, and the scan stops.
                if (index == entry.messages.size() - 1) {
                    newMessage.setMsg("该条群发消息已经过期回收");
                    entry.messages.remove(index);
                    entry.messages.add(newMessage);
                    EventBus.getDefault().post(new Intent("NotificationMultiFragment_INTENT_ACTION_REFRESH_PAGE"));
                    return;
                }
                int subscript = index + 1;
                int count = 1;
                // 移除后后续元素前移，下标保持不变
                while (subscript < entry.messages.size()) {
                    if (!entry.messages.get(subscript).needRecycleBatchIM()) {
                        break;
                    }
                    count++;
                    entry.messages.remove(subscript);
                }
                String tipText = count == 1 ? "该条群发消息已经过期回收" : "回收了" + count + "条已经过期的群发消息";
                newMessage.setMsg(tipText);
                // The first expired item is swapped for the notice at the same index, so the list
                // order is kept.
                entry.messages.remove(index);
                entry.messages.add(index, newMessage);
                if (index == entry.messages.size() - 1) {
                    EventBus.getDefault().post(new Intent("NotificationMultiFragment_INTENT_ACTION_REFRESH_PAGE"));
                }
            }
        }
    }

        /**
         * Items with imId 0 or less, such as unsent or placeholder messages, are skipped.
         */
        private long getFirstImId(ConversationEntry entry) {
        if (entry.messages.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < entry.messages.size(); i++) {
            if (entry.messages.get(i).getImId() > 0) {
                return entry.messages.get(i).getImId();
            }
        }
        return 0;
    }

    private long getLastImId(ConversationEntry entry) {
        if (entry.messages.isEmpty()) {
            return 0;
        }
        for (int i = entry.messages.size() - 1; i >= 0; i--) {
            if (entry.messages.get(i).getImId() > 0) {
                return entry.messages.get(i).getImId();
            }
        }
        return 0;
    }

    /**
     * Returns the date of the first item with a positive imId, matching getFirstImId.
     */
    private long getFirstDate(ConversationEntry entry) {
        if (entry.messages.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < entry.messages.size(); i++) {
            if (entry.messages.get(i).getImId() > 0) {
                return entry.messages.get(i).getDate();
            }
        }
        return 0;
    }

    private long getLastDate(ConversationEntry entry) {
        if (entry.messages.isEmpty()) {
            return 0;
        }
        for (int i = entry.messages.size() - 1; i >= 0; i--) {
            if (entry.messages.get(i).getImId() > 0) {
                return entry.messages.get(i).getDate();
            }
        }
        return 0;
    }

    private IM findById(ConversationEntry entry, long imId) {
        if (entry == null) {
            return null;
        }
        for (int i = 0; i < entry.messages.size(); i++) {
            if (entry.messages.get(i).getImId() == imId) {
                return entry.messages.get(i);
            }
        }
        return null;
    }

    /**
     * Unlike onNewMessage, this neither saves nor reports. It still always posts a refresh with
     * forceGoBottom, even when no conversation is cached.
     */
    public void addNewMessage(final IMForDisplay msg) {
        long groupId;
        long otherId;
        long topicId;
        int privacy;
        synchronized (conversationCache) {
            if (msg == null || currentAccountId == 0) {
                return;
            }
            groupId = msg.getImGroupId();
            topicId = msg.getTopicId();
            privacy = msg.getPrivacy();
            otherId = msg.getFromAccount() == AccountManager.getInstance().getAccountId()
                    ? msg.getToAccount()
                    : msg.getFromAccount();
            ConversationEntry entry = peekConversation(buildKey(otherId, groupId, topicId));
            if (entry != null) {
                entry.state.markRead(msg.getImId());
                ArrayList<IMForDisplay> messages = entry.messages;
                // When the new message is strictly later than the last one it is appended at the
                // end, so the sort can be skipped. An empty list still sorts.
                boolean sorted = !messages.isEmpty() && messages.get(messages.size() - 1).getDate() < msg.getDate();
                ConversationState state = entry.state;
                if (state.messageType == 6 || groupId == 0) {
                    messages.add(msg);
                } else if (state.unreadCount <= 0 && state.loading) {
                    messages.add(msg);
                }
                if (!sorted) {
                    sortAndRecycle(entry, messages);
                }
            }
            Intent intent = new Intent("IMForDisplayFrameworkController_INTENT_REFRESH_IM_ADAPTER");
            intent.putExtra("homeId", groupId);
            intent.putExtra("topicId", topicId);
            intent.putExtra("rids", otherId);
            intent.putExtra("forceGoBottom", true);
            EventBus.getDefault().post(intent);
        }
    }

    public boolean isRefreshBlocked() {
        return refreshBlocked;
    }

    /**
     * The block always lifts by itself after 5000 ms. Earlier posted timers are not cancelled, so
     * an older timer can clear a newer block.
     */
    public void setRefreshBlocked(boolean block) {
        refreshBlocked = block;
        if (block) {
            AccountManager.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshBlocked = false;
                }
            }, 5000);
        }
    }

    /**
     * Rewrites the dates of every message after the matching one to im's date plus 1, 2, 3 and so
     * on. For example, with date 1000 the next three become 1001, 1002 and 1003. This keeps them
     * after it in date order.
     */
    public void updateDates(IM im) {
        long groupId;
        long otherId;
        synchronized (conversationCache) {
            groupId = im.getImGroupId();
            long topicId = im.getTopicId();
            int privacy = im.getPrivacy();
            otherId = im.getFromAccount() == AccountManager.getInstance().getAccountId()
                    ? im.getToAccount()
                    : im.getFromAccount();
            ConversationEntry entry = peekConversation(buildKey(otherId, groupId, topicId));
            if (entry == null || entry.messages == null) {
                return;
            }
            int startIndex = -1;
            for (int k = entry.messages.size() - 1; k >= 0; k--) {
                IM item = entry.messages.get(k);
                if (item.getImId() == im.getImId()) {
                    startIndex = k;
                    break;
                }
            }
            if (startIndex == -1) {
                return;
            }
            long date = im.getDate();
            for (int j = startIndex + 1; j < entry.messages.size(); j++) {
                IM item = entry.messages.get(j);
                date++;
                item.setDate(date);
            }
            Intent intent = new Intent("IMForDisplayFrameworkController_INTENT_REFRESH_IM_ADAPTER");
            intent.putExtra("homeId", groupId);
            intent.putExtra("topicId", topicId);
            intent.putExtra("rids", otherId);
            EventBus.getDefault().post(intent);
        }
    }

    public void markRead(IM im) {
        synchronized (conversationCache) {
            if (im == null || currentAccountId == 0) {
                return;
            }
            long groupId = im.getImGroupId();
            long topicId = im.getTopicId();
            int privacy = im.getPrivacy();
            long otherId = im.getFromAccount() == AccountManager.getInstance().getAccountId()
                    ? im.getToAccount()
                    : im.getFromAccount();
            ConversationEntry entry = peekConversation(buildKey(otherId, groupId, topicId));
            if (entry != null) {
                entry.state.markRead(im.getImId());
            }
        }
    }

    public void cacheJson(long imId, JSONObject json) {
        synchronized (pendingJsonCache) {
            pendingJsonCache.put(imId, json);
        }
    }

    /**
     * Returns true only if the caller allowed a reminder, the message is not history, the group or
     * chat is not muted, and the message's own flag is not "3". A group with flag 3 counts as
     * muted. One-to-one mutes are found by "SINGLE_CHAT_<otherId>" in the stored setting.
     */
    private boolean shouldRemind(boolean ture, IM im) {
        long groupId = im.getImGroupId();
        int privacy = im.getPrivacy();
        long otherId = im.getFromAccount() == AccountManager.getInstance().getAccountId() ? im.getToAccount() : im.getFromAccount();
        boolean muted;
        if (groupId > 0) {
            VirtualHomeInfo virtualHomeInfo = EntityCacheController.getInstance().getCachedModel(VirtualHomeInfo.class, groupId);
            muted = virtualHomeInfo != null && virtualHomeInfo.getMyMessageFlag() == 3;
        } else {
            String key = CacheKeys.avoidDisturbKey();
            muted = java.util.Arrays.asList(SettingManager.loadForUser(AccountManager.getInstance(), AccountManager.getInstance().getAccountId())
                    .getStringOrDefault(key, "").split(",")).contains("SINGLE_CHAT_" + otherId);
        }
        boolean notSilenced = !"3".equals(im.getMyMessageFlag());
        return ture && !im.isHistoryMsg() && !muted && notSilenced;
    }

    /**
     * When the conversation is open, one-to-one, type 6 and type 9 messages join the list and are
     * saved. Other group messages only raise unreadCount unless a load is in progress. When no
     * conversation is cached, only privacy 6 to 9 and one-to-one messages are saved.
     */
    public void onNewMessage(IMForDisplay msg) {
        boolean insertToDb;
        boolean needRemind;
        long groupId;
        long topicId;
        int privacy;
        synchronized (conversationCache) {
            if (msg == null || currentAccountId == 0) {
                return;
            } else {
                groupId = msg.getImGroupId();
                topicId = msg.getTopicId();
                privacy = msg.getPrivacy();
                long otherId = msg.getFromAccount() == AccountManager.getInstance().getAccountId()
                        ? msg.getToAccount()
                        : msg.getFromAccount();
                ConversationEntry entry = peekConversation(buildKey(otherId, groupId, topicId));
                boolean shown = false;
                if (entry != null) {
                    ConversationState state = entry.state;
                    if (state.messageType == 6 || state.messageType == 9 || groupId == 0) {
                        shown = true;
                        insertToDb = true;
                        needRemind = true;
                    } else if (state.unreadCount <= 0 && state.loading) {
                        shown = true;
                        entry.state.markRead(msg.getImId());
                        insertToDb = true;
                        needRemind = true;
                    } else {
                        needRemind = !state.loading;
                        insertToDb = false;
                        state.unreadCount++;
                    }
                    // A conversation waiting on a forced reload never stores the message from
                    // here.
                    if (entry.state.forceReload) {
                        insertToDb = false;
                    }
                } else {
                    insertToDb = privacy == 6
                            || privacy == 7
                            || privacy == 8
                            || privacy == 9
                            || groupId == 0;
                    needRemind = true;
                }
                String extJson = msg.getExtJson();
                try {
                    JSONObject constJsonObj = JsonReflector.parseField(extJson, "batchJson", JSONObject.class);
                    if (constJsonObj != null) {
                        // A batch message reminds only when its notifiFlag is 1.
                        needRemind &= constJsonObj.optInt("notifiFlag") == 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                msg.setInsertToDb(insertToDb);
                msg.setNeedRemind(shouldRemind(needRemind, msg));
                saveAndNotify(msg);
                // 新消息到达后尝试标记已读并上报
                markReadUpTo(otherId, msg.getImId());
                Intent intent = new Intent("IMForDisplayFrameworkController_INTENT_REFRESH_IM_ADAPTER");
                intent.putExtra("homeId", groupId);
                intent.putExtra("topicId", topicId);
                intent.putExtra("rids", otherId);
                intent.putExtra("privacy", privacy);
                // The open conversation's list is the one its chat screen shows: it changes on the
                // main thread together with the refresh, so no layout shows the message before the
                // screen is told (the screen then still knows whether it was at the bottom).
                final ConversationEntry open = entry;
                final boolean add = shown;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (open != null) {
                        synchronized (conversationCache) {
                            ArrayList<IMForDisplay> messages = open.messages;
                            boolean sorted = !messages.isEmpty() && messages.get(messages.size() - 1).getDate() < msg.getDate();
                            if (add) {
                                addIfAbsent(msg, messages);
                            }
                            if (!sorted) {
                                sortAndRecycle(open, messages);
                            }
                        }
                    }
                    EventBus.getDefault().post(intent);
                });
            }
        }
    }


    /**
     * 标记该单聊会话消息已读到指定 imId，并上报服务端
     */
    public static void markReadUpTo(long otherId, final long imId) {
        if (otherId <= 0) return;
        ImDisplayManager im = ImDisplayManager.getInstance();
        String key = im.buildKey(otherId, 0, 0);
        ConversationEntry entry = im.peekConversation(key);
        if (entry == null) return;
        // 未同步过的会话不做标记已读操作
        if (entry.state == null || !entry.state.synced) return;
        String sp = SharedPrefsUtil.getString(AccountManager.getInstance(), "IMFrameworkController_SP_READ_IM", otherId + "", "0,0");
        final long lastReadImId = Long.parseLong(sp.split(",")[0]);
        final long lastSynIMId = Long.parseLong(sp.split(",")[1]);
        long nowReadId = imId;
        if (nowReadId > lastSynIMId) {
            ContactHelper.reportReadMark(otherId, nowReadId, new ImRequest.ImCallback() {
                @Override
                public void onSuccess(Object tag, JSONObject obj) {
                    long himReadId = JsonReflector.getValue(obj, "otherReadId", Long.class);
                    // Only the reported half is rewritten here. updateReadMark then updates the
                    // other party's read position.
                    SharedPrefsUtil.putString(AccountManager.getInstance(), "IMFrameworkController_SP_READ_IM", otherId + "", lastReadImId + "," + nowReadId);
                    updateReadMark(otherId, himReadId);
                }

                @Override
                public void onFailure(Object tag, String msg) {
                    Logger.log("readIm " + nowReadId + " ERROR");
                }
            });
        }
    }

    /**
     * The read position is only raised. When it is higher, the one-to-one entry's read flags are
     * recomputed and a refresh is posted.
     */
    public static void updateReadMark(long otherId, long readId) {
        String sp = SharedPrefsUtil.getString(AccountManager.getInstance(), "IMFrameworkController_SP_READ_IM", otherId + "", "0,0");
        long himReadIm = Long.parseLong(sp.split(",")[0]);
        long syncIm = Long.parseLong(sp.split(",")[1]);
        if (readId > himReadIm) {
            SharedPrefsUtil.putString(AccountManager.getInstance(), "IMFrameworkController_SP_READ_IM", otherId + "", readId + "," + syncIm);
            ImDisplayManager im = ImDisplayManager.getInstance();
            String key = im.buildKey(otherId, 0, 0);
            ConversationEntry entry = im.peekConversation(key);
            if (entry == null) return;
            im.updateReadFlags(entry, true);
        }
    }

    /**
     * Removes from imList every item whose imId is already cached. The index steps back after each
     * removal so the next item is not skipped.
     */
    final void removeDuplicates(ConversationEntry entry, ArrayList<IMForDisplay> imList) {
        for (int i = 0; i < imList.size(); i++) {
            IM temp = imList.get(i);
            for (int j = 0; j < entry.messages.size(); j++) {
                IMForDisplay im = entry.messages.get(j);
                if (temp.getImId() == im.getImId()) {
                    imList.remove(i);
                    i--;
                    break;
                }
            }
        }
    }

    private void addIfAbsent(IMForDisplay item, ArrayList<IMForDisplay> target) {
        if (target == null || item == null) {
            return;
        }
        // Items with imId 0 or less are always added, because they have no identity to compare.
        if (item.getImId() > 0) {
            for (int i = 0; i < target.size(); i++) {
                if (target.get(i).getImId() == item.getImId()) {
                    return;
                }
            }
        }
        target.add(item);
    }

    /**
     * Long.MAX_VALUE signals an empty or missing list.
     */
    public long getEarliestDate(ConversationEntry entry) {
        if (entry == null || entry.messages == null || entry.messages.isEmpty()) {
            return Long.MAX_VALUE;
        }
        long date1 = entry.messages.get(0).getDate();
        long date2 = entry.messages.get(entry.messages.size() - 1).getDate();
        return Math.min(date1, date2);
    }

    private Comparator dateComparator;

    /**
     * The comparator is created on first use and reused after that. Sorting by date must happen
     * before recycling, which relies on neighbouring items being in order.
     */
    final void sortAndRecycle(ConversationEntry entry, ArrayList<IMForDisplay> target) {
        if (dateComparator == null) {
            dateComparator = new Comparator<IMForDisplay>() {
                private int compareByDate(IMForDisplay o1, IMForDisplay o2) {
                    if (o1.getDate() > o2.getDate()) {
                        return 1;
                    } else if (o1.getDate() < o2.getDate()) {
                        return -1;
                    }
                    return 0;
                }

                @Override
                public int compare(IMForDisplay o1, IMForDisplay o2) {
                    return compareByDate(o1, o2);
                }
            };
        }
        Collections.sort(target, dateComparator);
        recycleBatchMessages(entry);
    }

    /**
     * Reports the read mark up to the newest type 1 message in the list that belongs to the
     * account.
     */
    private void markReadFromIm(ConversationEntry entry) {
        if (entry.state.groupId > 0) {
            return;
        }
        if (entry.messages == null) {
            return;
        }
        IM im = null;
        for (int i = entry.messages.size() - 1; i >= 0; i--) {
            im = entry.messages.get(i);
            if (im.getAccountId() == AccountManager.getInstance().getAccountId() && im.getType() == 1) {
                long imId = im.getImId();
                markReadUpTo(entry.state.otherId, imId);
                return;
            }
        }
    }

    /**
     * Of the account's own type 0 messages, only the newest one at or below the other party's read
     * imId is flagged 1. All others get 0, so a single read marker shows.
     */
    private void updateReadFlags(ConversationEntry entry, boolean isNeedUpdate) {
        if (entry == null || entry.state == null || entry.state.groupId > 0) {
            return;
        }
        String sp = SharedPrefsUtil.getString(AccountManager.getInstance(), "IMFrameworkController_SP_READ_IM", entry.state.otherId + "", "0,0");
        long himReadIm = Long.parseLong(sp.split(",")[0]);
        long syncIm = Long.parseLong(sp.split(",")[1]);
        boolean hasRead = false;
        for (int i = entry.messages.size() - 1; i >= 0; i--) {
            IMForDisplay current = entry.messages.get(i);
            if (current.getAccountId() == AccountManager.getInstance().getAccountId() && current.getType() == 0) {
                if (hasRead == false && current.getImId() <= himReadIm) {
                    current.setReadFlagForDisplay(1);
                    hasRead = true;
                } else {
                    current.setReadFlagForDisplay(0);
                }
            }
        }
        if (isNeedUpdate) {
            Intent intent = new Intent("IMForDisplayFrameworkController_INTENT_REFRESH_IM_ADAPTER");
            intent.putExtra("homeId", 0);
            intent.putExtra("rids", entry.state.otherId);
            intent.putExtra("topicId", 0);
            EventBus.getDefault().post(intent);
        }
    }

    private IM queryImById(long imId) {
        Context context = AccountManager.getInstance();
        String selection = "accountid = " + AccountManager.getInstance().getAccountId() + " and imid = " + imId;
        Cursor cursor = context.getContentResolver().query(ImContract.getImUri(context), null, selection, null, null);
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() != 0) {
            IM im = new IM(cursor);
            cursor.close();
            return im;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Marks the state synced, which markReadUpTo requires. unreadCount is cleared when nothing has
     * been read yet, and always for types 6 and 9.
     */
    private void applyState(ConversationEntry entry, ConversationState state) {
        entry.state = state;
        state.synced = true;
        markReadFromIm(entry);
        updateReadFlags(entry, false);
        if (state.readImId != 0 && state.messageType != 6 && state.messageType != 9) {
            return;
        }
        entry.state.unreadCount = 0;
    }

    public ConversationEntry getOrCreateConversation(String key) {
        synchronized (conversationCache) {
            ConversationEntry entry = conversationCache.get(key);
            if (entry == null) {
                entry = new ConversationEntry();
                conversationCache.put(key, entry);
            }
            return entry;
        }
    }

    public ConversationEntry peekConversation(String key) {
        synchronized (conversationCache) {
            return conversationCache.get(key);
        }
    }

    public void resetLoading(long otherId, long groupId, long topicId) {
        // ConversationState.of always returns a state, but it reaches the cached one only when an
        // entry exists. Otherwise this changes a discarded object.
        ConversationState state = ConversationState.of(otherId, groupId, topicId);
        if (state != null) {
            state.loading = false;
        }
    }

    // ==================== 外部移除接口 ====================

    public void removeConversation(long himId) {
        synchronized (conversationCache) {
            String key = buildKey(himId, 0, 0);
            ConversationEntry entry = conversationCache.remove(key);
            if (entry != null) {
                entry.messages.clear();
            }
            Intent intent = new Intent("IMForDisplayFrameworkController_INTENT_REFRESH_IM_ADAPTER");
            intent.putExtra("homeId", 0);
            intent.putExtra("topicId", 0);
            intent.putExtra("rids", himId);
            EventBus.getDefault().post(intent);
        }
    }

    public void removeConversationByKey(long groupId, long topicId) {
        synchronized (conversationCache) {
            String key = buildKey(0, groupId, topicId);
            ConversationEntry entry = conversationCache.remove(key);
            if (entry != null) {
                entry.messages.clear();
            }
            Intent intent = new Intent("IMForDisplayFrameworkController_INTENT_REFRESH_IM_ADAPTER");
            intent.putExtra("homeId", groupId);
            intent.putExtra("topicId", topicId);
            intent.putExtra("rids", 0);
            EventBus.getDefault().post(intent);
        }
    }

    /**
     * Only the first match across all conversations is removed, and then the method returns.
     */
    public void removeMessageById(long msgId) {
        synchronized (conversationCache) {
            for (Iterator<Map.Entry<String, ConversationEntry>> it = conversationCache.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, ConversationEntry> entry = it.next();
                ConversationEntry state = entry.getValue();
                for (int j = 0; j < state.messages.size(); j++) {
                    if (state.messages.get(j).getId() == msgId) {
                        IM msg = state.messages.remove(j);
                        updateReadFlags(state, false);
                        Intent intent = new Intent("IMForDisplayFrameworkController_INTENT_REFRESH_IM_ADAPTER");
                        intent.putExtra("homeId", msg.getImGroupId());
                        intent.putExtra("topicId", msg.getTopicId());
                        intent.putExtra("rids", msg.getSingleChatUid());
                        EventBus.getDefault().post(intent);
                        return;
                    }
                }
            }
        }
    }

    public void removeMessageByImId(long imId) {
        if (imId == 0) {
            return;
        }
        synchronized (conversationCache) {
            for (Iterator<Map.Entry<String, ConversationEntry>> it = conversationCache.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, ConversationEntry> entry = it.next();
                ConversationEntry state = entry.getValue();
                for (int j = 0; j < state.messages.size(); j++) {
                    if (state.messages.get(j).getImId() == imId) {
                        IM msg = state.messages.remove(j);
                        updateReadFlags(state, false);
                        Intent intent = new Intent("IMForDisplayFrameworkController_INTENT_REFRESH_IM_ADAPTER");
                        intent.putExtra("homeId", msg.getImGroupId());
                        intent.putExtra("topicId", msg.getTopicId());
                        intent.putExtra("rids", msg.getSingleChatUid());
                        EventBus.getDefault().post(intent);
                        return;
                    }
                }
            }
        }
    }

    // ==================== 外部移除+通知接口 ====================

    public void removeMessages(ArrayList<Long> msgIds, long groupId, long himId, long rid) {
        synchronized (conversationCache) {
            Iterator<Map.Entry<String, ConversationEntry>> it = conversationCache.entrySet().iterator();
            if (himId == AccountManager.getInstance().getAccountId()) {
                himId = rid;
            }
            while (it.hasNext()) {
                Map.Entry<String, ConversationEntry> entry = it.next();
                ConversationEntry state = entry.getValue();
                if (!((state.state.groupId == groupId && groupId > 0) || (groupId == 0 && state.state.otherId == himId))) {
                    continue;
                }
                if (state.state.topicId != 0) {
                    continue;
                }
                for (int i = 0; i < msgIds.size(); i++) {
                    for (int j = 0; j < state.messages.size(); j++) {
                        if (state.messages.get(j).getId() == msgIds.get(i)) {
                            state.messages.remove(j);
                            break;
                        }
                    }
                }
                updateReadFlags(state, false);
                Intent intent = new Intent("IMForDisplayFrameworkController_INTENT_REFRESH_IM_ADAPTER");
                intent.putExtra("homeId", groupId);
                intent.putExtra("topicId", 0);
                intent.putExtra("rids", himId);
                EventBus.getDefault().post(intent);
            }
        }
    }

    // ==================== 保存 + 通知 ====================

    private void saveAndNotify(final IMForDisplay msg) {
        TaskRunner.with(new Callback() {
            @Override
            public void onResult(int... result) {
            }
        }).task(new Task() {
            @Override
            public int run() {
                if (msg.isHistoryMsg()) {
                    MessageReceiver.getInstance().saveImFull(msg, true, 0, true, true);
                } else {
                    MessageReceiver.getInstance().saveIm(msg);
                }
                sendCachedJson(msg);
                return 0;
            }
            // Saved on the calling thread, inside onNewMessage's lock: a chat opened meanwhile
            // reads the database only after a message that found no conversation is in it.
        }).executor(Runnable::run).start();
    }

    /**
     * The stored JSON is replayed through the push handler once the message is saved, and it stays
     * in the cache afterwards.
     */
    private void sendCachedJson(IM msg) {
        synchronized (pendingJsonCache) {
            JSONObject json = pendingJsonCache.get(msg.getImId());
            if (json != null) {
                new PushMessageHandler(AccountManager.getInstance()).onPushMessage(json);
            }
        }
    }

    // ==================== 加载消息 ====================

    private void loadLocalNewer(ConversationEntry entry) {
        // Callers must ensure entry.messages is not empty, because the date bound reads the first
        // element and would throw IndexOutOfBoundsException on an empty list. Rows come back
        // newest first and each is inserted at index 0, so the final sort is what restores
        // ascending date order.
        Context context = AccountManager.getInstance();
        String selection;
        if (entry.state.groupId > 0) {
            selection = "accountid = " + AccountManager.getInstance().getAccountId()
                    + " and imgroupid = " + entry.state.groupId
                    + " and topic_id = " + entry.state.topicId
                    + " and (imid >= " + entry.state.firstUnreadImId + " and date >= " + entry.state.firstUnreadDate
                    + ") and date < " + entry.messages.get(0).getDate();
        } else {
            selection = "accountid = " + AccountManager.getInstance().getAccountId()
                    + " and imgroupid =0 and (toacccountid =" + entry.state.otherId
                    + " or fromaccountid = " + entry.state.otherId + ")"
                    + " and (imid >= " + entry.state.firstUnreadImId + " and date >= " + entry.state.firstUnreadDate
                    + ") and date < " + entry.messages.get(0).getDate();
        }
        Cursor cursor = context.getContentResolver().query(ImContract.getImUri(context), null, selection, null, "date desc");
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() != 0) {
            do {
                IMForDisplay msg = new IMForDisplay(cursor);
                entry.messages.add(0, msg);
            } while (cursor.moveToNext());
            cursor.close();
            sortAndRecycle(entry, entry.messages);
            return;
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Returns 0 when the first unread message is already in the list or can be reached from local
     * data, 1 when it lies before the loaded range, 2 when nothing is loaded yet, and 3 when it
     * lies after the last loaded message. The date test for the local row runs before the empty
     * check, so it only applies to a non-empty list.
     */
    private int checkLoadState(ConversationEntry entry) {
        ConversationState state = entry.state;
        if (state.firstUnreadImId > 0) {
            if (findById(entry, state.firstUnreadImId) != null) {
                return 0;
            }
            long firstImId = getFirstImId(entry);
            long lastImId = getLastImId(entry);
            long firstDate = getFirstDate(entry);
            long lastDate = getLastDate(entry);
            IM im = queryImById(entry.state.firstUnreadImId);
            if (im != null && !entry.messages.isEmpty() && im.getDate() > lastDate) {
                return 3;
            }
            if (entry.messages.isEmpty()) {
                return 2;
            }
            if (im == null && (state.firstUnreadImId > lastImId || state.firstUnreadDate > lastDate)) {
                return 3;
            }
            if (im == null && (state.firstUnreadImId < firstImId || state.firstUnreadDate < firstDate)) {
                return 1;
            }
            // The row for the first unread message exists locally and falls inside or before the
            // loaded range, so the gap is filled from the database rather than from the server.
            if (im != null) {
                loadLocalNewer(entry);
            }
        } else if (state.firstUnreadDate > 0) {
            loadLocalNewer(entry);
        }
        return 0;
    }

    /**
     * Reads up to limit rows older than state.beforeDate, where zero means no upper bound, and
     * prepends them to the cached entry. It returns 2 when rows were found and 1 when the database
     * had nothing. loadConversation reads 1 as a signal to fetch from the server. It holds the
     * cache's lock, as onNewMessage does, so a message coming in meanwhile is either in the
     * database before the read or finds the entry with its state and messages.
     */
    private int loadFromDb(Context context, ConversationState state, int loadedCount, int limit) {
        synchronized (conversationCache) {
            return readFromDb(context, state, limit);
        }
    }

    private int readFromDb(Context context, ConversationState state, int limit) {
        String key = keyOf(state);
        ConversationEntry entry = getOrCreateConversation(key);
        long beforeDate = state.beforeDate != 0 ? state.beforeDate : Long.MAX_VALUE;
        String selection;
        if (state.groupId > 0) {
            selection = "accountid = " + AccountManager.getInstance().getAccountId()
                    + " and imgroupid = " + state.groupId
                    + " and topic_id = " + state.topicId
                    + " and date < " + beforeDate;
        } else {
            selection = "accountid = " + AccountManager.getInstance().getAccountId()
                    + " and imgroupid =0 and (toacccountid =" + state.otherId
                    + " or fromaccountid = " + state.otherId + ")"
                    + " and date < " + beforeDate;
        }
        String sortOrder;
        // The limit is written into the sort clause because the content resolver query takes no
        // separate limit argument. The offset is always 0, so loadedCount does not move the
        // window; only beforeDate does.
        sortOrder = "date desc limit 0," + limit;
        Cursor cursor = context.getContentResolver().query(ImContract.getImUri(context), null, selection, null, sortOrder);
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() != 0) {
            do {
                IMForDisplay msg = new IMForDisplay(cursor);
                entry.messages.add(0, msg);
            } while (cursor.moveToNext());
            cursor.close();
            sortAndRecycle(entry, entry.messages);
            // applyState must run after the messages are in place, because it scans them to report
            // the read position and to set the read flags.
            applyState(entry, state);
            conversationCache.put(key, entry);
            return 2;
        }
        if (cursor != null) {
            cursor.close();
        }
        applyState(entry, state);
        conversationCache.put(key, entry);
        return 1;
    }

    /**
     * loadState is computed even when no request is made, because checkLoadState can itself fill
     * the list from local data.
     */
    private void loadMessages(final ConversationEntry entry, int loadMoreCount, final MessageCallback callback) {
        ConversationState state = entry.state;
        final long lastReadImId = state.readImId;
        // Requests start from the smaller of the read position and the newest loaded imId, so
        // messages after whichever is behind are fetched again. removeDuplicates later drops the
        // ones already held.
        final long imId = Math.min(lastReadImId, getLastImId(entry));
        // 除类型 6/7/8/9 外的群会话才向服务端拉取，其余直接回调当前消息
        final boolean needRequest = state.messageType != 6
                && state.messageType != 7
                && state.messageType != 9
                && state.messageType != 8
                && state.groupId > 0;
        int loadMode;
        long reqImId;
        int reqCount;
        int loadState = checkLoadState(entry);
        int homeFlag = state.groupId > 0 ? 1 : 0;
        if (needRequest) {
            // State 1 means the first unread message is older than the loaded range. The fetch
            // starts at that message with no count limit.
            if (loadState == 1) {
                reqImId = state.firstUnreadImId;
                loadMode = 1;
                reqCount = Integer.MAX_VALUE;
            } else if (loadState == 2) {
                reqImId = imId;
                loadMode = 2;
                // 21 is used here instead of loadMoreCount. Mode 2 is used only when nothing is
                // loaded yet.
                reqCount = 21;
            } else {
                if (loadState == 3) {
                    // The first unread message is newer than anything loaded, so everything after
                    // imId is fetched to close the gap.
                    loadMoreCount = Integer.MAX_VALUE;
                }
                reqCount = loadMoreCount;
                loadMode = 1;
                reqImId = imId;
            }
            ImRequest.requestMessages(homeFlag, state.otherId, state.groupId, state.topicId, reqImId, loadMode, reqCount, new ImRequest.ImCallback() {
                @Override
                public void onSuccess(Object tag, final JSONObject response) {
                    TaskRunner.with(new Callback() {
                        @Override
                        public void onResult(int... result) {
                            if (callback != null) {
                                callback.onLoaded(entry.messages, result[0]);
                            } else {
                                Intent intent = new Intent("IMForDisplayFrameworkController_INTENT_REFRESH_IM_ADAPTER");
                                intent.putExtra("homeId", entry.state.groupId);
                                intent.putExtra("rids", entry.state.otherId);
                                intent.putExtra("topicId", entry.state.topicId);
                                intent.putExtra("isLoadingMore", true);
                                intent.putExtra("checkReadingMode", true);
                                EventBus.getDefault().post(intent);
                            }
                        }
                    }).task(new Task() {
                        @Override
                        public int run() {
                            int count = 0;
                            ArrayList<IMForDisplay> list = new ArrayList<>();
                            try {
                                JSONArray array = JsonReflector.getValue(response, "list", JSONArray.class);
                                long endId = 0;
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject imObj = array.getJSONObject(i);
                                        IMForDisplay im = new IMForDisplay(imObj, true);
                                        list.add(im);
                                        endId = Math.max(endId, im.getImId());
                                    }
                                    MessageReceiver.getInstance().saveBatchIm(list);
                                    removeDuplicates(entry, list);
                                    count = list.size();
                                    // Server results are appended and then sorted by date, so
                                    // items from the server and the database end up in one ordered
                                    // list.
                                    entry.messages.addAll(list);
                                    sortAndRecycle(entry, entry.messages);
                                }
                                int newNum = response.optInt("newNum");
                                entry.state.unreadCount = newNum;
                                // endId stays 0 when the response list is empty. markRead only
                                // moves forward, so 0 leaves readImId as it was.
                                entry.state.markRead(endId);
                            } catch (Exception e) {
                            }
                            // The number of newly added messages reaches the callback as args[0],
                            // which loadConversation forwards as loadMoreCount.
                            return count;
                        }
                    }).start();
                }

                @Override
                public void onFailure(Object tag, String msg) {
                    if (callback != null) {
                        callback.onError(msg);
                    }
                }
            });
        } else if (callback != null) {
            callback.onLoaded(entry.messages, 0);
        }
    }

    // ==================== 按会话状态加载消息 ====================

    public void getMessages(ConversationState state, int loadMoreCount, MessageCallback callback) {
        String key = keyOf(state);
        ConversationEntry entry = peekConversation(key);
        if (entry == null) {
            if (callback != null) {
                callback.onError("数据异常");
            }
            return;
        }
        loadMessages(entry, loadMoreCount, callback);
    }

    public void clearAll() {
        synchronized (conversationCache) {
            conversationCache.clear();
        }
    }
}
