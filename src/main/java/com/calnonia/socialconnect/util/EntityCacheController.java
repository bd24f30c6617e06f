package com.calnonia.socialconnect.util;

import android.content.Intent;
import android.text.TextUtils;

import account.AccountManager;
import app.constants.AppUrls;
import app.settings.TaskQueue;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.Reputation;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.controller.QuanAssistantController;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Article;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.model.Draft;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.util.FileUtils;
import com.calnonia.util.JsonReflector;
import logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存 VirtualHomeInfo、CloudContact、Channel 等实体数据，按帐号存盘
 * <p>
 * 主要功能有： 1. 缓存上述实体，不至于重复加载 2. 对外提供本地缓存内容，无本地时，从网络加载 3.
 * 可以加载特定的实体对象，刷新其内容，无内容时，从网络加载 4. 缓存实体变更时，对外发Event
 */
public class EntityCacheController {
    /**
     * Callback type handed to fetchModel and the load methods; onModelUpdated does nothing by
     * default and is invoked from notifyPendingUpdate once a home's member list has been filled
     * in.
     */
    public static abstract class EntityCallback implements ModelCallback {
        public void onModelUpdated(AbsModel model) {
        }
    }

    /**
     * Account whose file is loaded into cache; 0 means no account, in which case saveRunnable
     * returns without writing.
     */
    private static long cachedAccountId;

    /**
     * Main entity map, read with keys such as home_<id>, person_<id>, channel_<id>, draft_
     * entries, FUNCTION_-1 and FUNCTION_-3. It is package-visible so HomeFetchCallback can lock
     * and read it, and it is also the lock that every reader and writer here synchronizes on.
     */
    static HashMap cache;
    private static EntityCacheController INSTANCE = new EntityCacheController();
    /**
     * Mixes AppUrls.env into the file name so each env value gets its own cache file; for example
     * env 1 gives 1 * 1000 + 12 = 1012 and the name EntityCacheController1012.
     */
    private static final int CACHE_KEY_BASE = AppUrls.env * 1000 + 12;
    private static final String CACHE_FILE_NAME = "EntityCacheController" + CACHE_KEY_BASE;

    /**
     * Rmsg objects fetched by loadRmsg, kept in memory only; saveRunnable never writes them and
     * getInstance does not clear them on an account change.
     */
    private static HashMap rmsgCache = new HashMap();

    /**
     * Channel subset of cache keyed by model ustr; null means ensureChannelCache must rebuild it,
     * and getInstance sets it to null on every reset.
     */
    private static HashMap channelCache = null;

    /**
     * Result contract: onEmpty when nothing is cached, onModel for each cached or fetched value,
     * and onError with the request's error text.
     */
    private static interface ModelCallback {
        public void onEmpty();

        public void onModel(AbsModel model, boolean isfromCache, JSONObject extraInfo);

        public void onError(String error);
    }

    /**
     * Node stored in the cache under FUNCTION_-1 that records the joined-home ids from the last
     * updateHomeIdList call. It carries no display data, so the name-like getters return empty
     * strings and getReputations returns null.
     */
    public static class HomeIdListNode extends AbsModel {
        private static final long serialVersionUID = 0L;
        long id;
        ArrayList<Long> homeIdList = new ArrayList<Long>();

        HomeIdListNode(long id) {
            super();
            this.id = id;
        }

        @Override
        public long getId() {
            return id;
        }

        /**
         * Replaces the id list with newList and returns the ids that were dropped; for example [1,
         * 2, 3] replaced by [2, 4] returns [1, 3] and leaves [2, 4]. contains is a linear scan, so
         * the cost is the old size times the new size.
         */
        private ArrayList<Long> changeData(ArrayList<Long> newList) {
            ArrayList<Long> notInNewList = new ArrayList<Long>();
            for (int i = 0; i < homeIdList.size(); i++) {
                Long id = homeIdList.get(i);
                if (!newList.contains(id)) {
                    notInNewList.add(id);
                }
            }
            homeIdList.clear();
            homeIdList.addAll(newList);
            return notInNewList;
        }

        @Override
        public String getLogo() {
            return "";
        }

        @Override
        public String getName() {
            return "";
        }

        @Override
        public String getNameConcernAll() {
            return "";
        }

        @Override
        public int getPersonGender() {
            return 0;
        }

        @Override
        public String getRealName() {
            return "";
        }

        @Override
        public String getRemark() {
            return "";
        }

        @Override
        public List<Reputation> getReputations() {
            return null;
        }

        @Override
        public String getNameOnlyQuanNick() {
            return "";
        }

    }

    /**
     * Key for the pending registries, not for the cache map; for example VirtualHomeInfo with id 7
     * gives the fully qualified class name followed by _7.
     */
    private String cacheKey(Class cls, long id) {
        return cls.getName() + "_" + id;
    }

    /**
     * Must be called before any use of the static maps, since it swaps cache to the current
     * account's data and resets the registries.
     */
    public static synchronized EntityCacheController getInstance() {
        long accountId = AccountManager.getInstance().getAccountId();
        // With no account the controller resets on every call: a fresh empty cache and empty
        // registries, with waiting callbacks dropped uncalled. The channel cache is left null and
        // is not rebuilt on this path.
        if (accountId == 0) {
            cachedAccountId = 0;
            if (cache == null) {
                cache = new HashMap();
            }
            pendingFetches.clear();
            pendingMemberFetches.clear();
            channelCache = null;
            channelsLoaded = false;
            cache = new HashMap();
            return INSTANCE;
        }

        // On an account switch the previous map is replaced, not written out here; when readObject
        // returns null the new account starts with an empty map.
        if (cachedAccountId != accountId) {
            // 切换用户
            cachedAccountId = accountId;
            // 读取对应帐号的cache文件
            String fileName = FileUtils.getUserDir(AccountManager.getInstance(), accountId) + CACHE_FILE_NAME;
            HashMap uncached = (HashMap) FileUtils.readObject(fileName);
            if (uncached != null) {
                cache = uncached;
                Logger.info("EntityCacheController", "Cache Size = " + new File(fileName).length());
            } else {
                cache = new HashMap();
            }
            // Private homes are synced right after the new map is in place, and before the pending
            // registries and channel state are reset.
            syncPrivateHomes();
            pendingFetches.clear();
            pendingMemberFetches.clear();
            channelCache = null;
            channelsLoaded = false;
        } else if (cache == null) {
            cache = new HashMap();
            pendingFetches.clear();
            pendingMemberFetches.clear();
            channelCache = null;
            channelsLoaded = false;
        }
        // Rebuilds channelCache only when a branch above set it to null, and the rebuild also
        // triggers loadChannels.
        ensureChannelCache();
        return INSTANCE;
    }

    /**
     * 从缓存中挑出已关注或自建的频道放入频道缓存，并触发一次频道列表同步
     */
    private static void ensureChannelCache() {
        // channelCache is assigned before the copy, so a nested call returns early. The copy goes
        // through tmp and keeps channels with the follow or self flag only, whereas
        // updateChannelCache also keeps administered ones.
        if (channelCache != null)
            return;
        channelCache = new HashMap();
        synchronized (cache) {
            HashMap tmp = new HashMap();
            // 复制需要从内存展现的频道
            for (Iterator iterator = cache.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                // Every value under a channel_ key must be a Channel for the casts below to
                // succeed.
                if (((String) (entry.getKey())).startsWith("channel_")) {
                    if (((Channel) (entry.getValue())).getFollowFlag() == 1 ||((Channel) (entry.getValue())).getSelfFlag() == 1) {
                        tmp.put(((Channel) (entry.getValue())).getModelUstr(), (Channel) entry.getValue());
                    }
                }
            }
            channelCache.putAll(tmp);
        }
        //////////////////////////////////////
        // 同步频道, 异步更新缓存
        INSTANCE.loadChannels();
    }

    /**
     * Carries local-only fields from the cached copy into newInfo before newInfo replaces the old
     * entry; saveHomeWithFlag calls this ahead of putCache.
     */
    private void mergeExistingHome(VirtualHomeInfo newInfo) {
        synchronized (cache) {
            VirtualHomeInfo existInfo = (VirtualHomeInfo) (cache.get(newInfo.getModelUstr()));
            if (existInfo != null) {
                mergeHomeFields(newInfo, existInfo);
            }
        }
    }

    /**
     * Fills newInfo only where the server value looks absent: an empty member list, zero read ids
     * or times, missing unread-count markers, or negative SQL-derived counts.
     */
    private void mergeHomeFields(VirtualHomeInfo newInfo, VirtualHomeInfo existInfo) {
        // 网络版缺失的字段，保留本地版
        ArrayList<VirtualHomeMember> localMarr = existInfo.getMemberList();
        ArrayList<VirtualHomeMember> remoteMarr = newInfo.getMemberList();

        // Local members are kept only when the remote list is empty; a non-empty remote list
        // replaces them even if it is shorter.
        if (!localMarr.isEmpty() && remoteMarr.isEmpty()) {
            newInfo.setMemberList(localMarr);
        }
        if (newInfo.getLastReadImId() == 0) {
            newInfo.setLastReadImId(existInfo.getLastReadImId());
        }
        if (newInfo.getLastReadFeedId() == 0) {
            newInfo.setLastReadFeedId(existInfo.getLastReadFeedId());
        }
        if (existInfo.isTopicReadStatHasUnreadCountData() && !newInfo.isTopicReadStatHasUnreadCountData()) {
            newInfo.setTopicReadStatList(existInfo.getTopicReadStatList());
        }
        if (existInfo.isHasUnreadImCountValue() && !newInfo.isHasUnreadImCountValue()) {
            newInfo.setUnreadImCount(existInfo.getUnreadImCount());
            newInfo.setHasUnreadImCountValue(true);
        }
        if (existInfo.isHasUnreadFeedCountValue() && !newInfo.isHasUnreadFeedCountValue()) {
            newInfo.setUnreadFeedCount(existInfo.getUnreadFeedCount());
            newInfo.setHasUnreadFeedCountValue(true);
        }
        // 本地字段( < 0 时沿用本地值)
        if (newInfo.getUnreadCommentCountFromSql() < 0) {
            newInfo.setUnreadCommentCountFromSql(existInfo.getUnreadCommentCountFromSql());
        }
        if (newInfo.getUnreadPraiseCountFromSql() < 0) {
            newInfo.setUnreadPraiseCountFromSql(existInfo.getUnreadPraiseCountFromSql());
        }
        if (newInfo.getUnreadAllNotificationCountFromSql() < 0) {
            newInfo.setUnreadAllNotificationCountFromSql(existInfo.getUnreadAllNotificationCountFromSql());
        }
        if (newInfo.getNewCommentOrPraiseTime() == 0) {
            newInfo.setNewCommentOrPraiseTime(existInfo.getNewCommentOrPraiseTime());
        }
    }

    /**
     * 移除指定实体在登记表中等待的回调。
     */
    final void removePendingFetch(Class cls, long id, HashMap registry) {
        synchronized (registry) {
            String key = cacheKey(cls, id);
            ArrayList callbacks = (ArrayList) registry.get(key);
            if (callbacks != null) {
                registry.remove(key);
            }
        }
    }

    /**
     * 所有等待该实体的回调同时获得数据，退订注册
     *
     * @return 返回取出的回调集合
     */
    final ArrayList drainPending(AbsModel model, boolean isFromNet, JSONObject extraInfo) {
        synchronized (pendingFetches) {
            String key = cacheKey(model.getClass(), model.getId());
            ArrayList callbacks = (ArrayList) pendingFetches.get(key);
            if (callbacks != null) {
                for (int i = 0; i < callbacks.size(); i++) {
                    ((EntityCallback) callbacks.get(i)).onModel(model, isFromNet, extraInfo);
                }
                return (ArrayList) pendingFetches.remove(key);
            }
        }
        return new ArrayList();
    }

    /**
     * 所有等待该实体的回调同时获得错误，退订注册
     */
    final void failPending(Class cls, long id, String errorInfo) {
        synchronized (pendingFetches) {
            String key = cacheKey(cls, id);
            ArrayList callbacks = (ArrayList) pendingFetches.get(key);
            if (callbacks != null) {
                for (int i = 0; i < callbacks.size(); i++) {
                    ((EntityCallback) callbacks.get(i)).onError(errorInfo);
                }
                pendingFetches.remove(key);
            }
        }
    }

    /**
     * 给成员异步从网络回来更新的时候
     */
    final void notifyPendingUpdate(AbsModel model) {
        synchronized (pendingMemberFetches) {
            String key = cacheKey(model.getClass(), model.getId());
            ArrayList callbacks = (ArrayList) pendingMemberFetches.get(key);
            if (callbacks != null) {
                for (int i = 0; i < callbacks.size(); i++) {
                    ((EntityCallback) callbacks.get(i)).onModelUpdated(model);
                }
                pendingMemberFetches.remove(key);
            }
        }
    }

    /**
     * Runs on the account handler after the scheduleSave delay and only captures the map reference
     * there; the clone and the disk write run later on TaskQueue.
     */
    private static Runnable saveRunnable = new Runnable() {
        public void run() {
            if (cachedAccountId == 0)
                return;
            final long accountId = cachedAccountId;
            // cache可能被重新复制并赋值，所以必须在此处重新本地化cache，使用最新值
            EntityCacheController.getInstance();
            // If getInstance switched or cleared the account in the meantime, the write is
            // abandoned so one account's map is not stored under another id.
            if (cache == null || cachedAccountId != accountId) {
                return;
            }
            final HashMap map = cache;
            Runnable saveTask = new Runnable() {
                public void run() {
                    try {
                        HashMap cloned;
                        // cache可能正在被修改，此时应快速clone出来后存盘
                        synchronized (map) {
                            // The clone is shallow: the map entries are copied, but the model
                            // objects are still shared with the live map.
                            cloned = (HashMap) (map.clone());
                        }
                        Logger.debug("EntityCacheController", "保存 " + AccountManager.getInstance().getAccountId() + " 数量 " + cloned.size());
                        // Uses the accountId captured before posting, not the current one, to pick
                        // the user directory.
                        FileUtils.saveObject(AccountManager.getInstance(), CACHE_FILE_NAME, accountId, cloned);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.debug("EntityCacheController", "保存失败 ");
                    }
                }
            };
            TaskQueue.getInstance().post(123, saveTask);
        }
    };

    /**
     * Posts one TypedPayload(123) on the default EventBus and clears the flag so the next
     * scheduleNotify can queue again.
     */
    private static Runnable notifyRunnable = new Runnable() {
        public void run() {
            TypedPayload tp = new TypedPayload(123);
            EventBus.getDefault().post(tp);
            refreshScheduled = false;
        }
    };

    /**
     * Set by scheduleNotify and cleared by notifyRunnable, so at most one notify is queued at a
     * time.
     */
    private static boolean refreshScheduled = false;

    /**
     * Set by loadChannels once a non-empty list is parsed, and reset on every account change so
     * channels are requested again.
     */
    private static boolean channelsLoaded = false;

    /**
     * Waiters per entity for fetchModel, keyed by cacheKey; the first registrant sends the request
     * and later ones only join the list.
     */
    private static HashMap pendingFetches = new HashMap();

    /**
     * Waiters for a home's member list, filled by HomeFetchCallback and emptied by
     * HomeMembersFetchCallback; it is package-visible for those two classes.
     */
    static HashMap pendingMemberFetches = new HashMap();

    /**
     * 缓存的实体有改变都应该调用此方法，方法自动实现了批量存盘的逻辑
     */
    public static void scheduleSave() {
        AccountManager.getInstance().getHandler().removeCallbacks(saveRunnable);
        AccountManager.getInstance().getHandler().postDelayed(saveRunnable, 3000);
    }

    /**
     * 频道更新
     */
    private void updateChannelCache(Channel channel) {
        ensureChannelCache();// 保证缓存已加载
        synchronized (channelCache) {
            if (channel.getFollowFlag() == 1 || channel.getSelfFlag() == 1 || channel.getAdminFlag() == 1) {
                channelCache.put(channel.getModelUstr(), channel);
            } else {
                channelCache.remove(channel.getModelUstr());
            }
        }
    }

    /**
     * 将回调登记进指定的 pending registry。
     *
     * @param registry pendingFetches / pendingMemberFetches 其中一个
     * @return true 表示 key 已有 pending 请求，本次为复用（调用方应跳过 HTTP）； false 表示是第一个请求。
     */
    final boolean registerPending(Class cls, long id, EntityCallback callback, HashMap registry) {
        synchronized (registry) {
            String key = cacheKey(cls, id);
            ArrayList callbacks = new ArrayList();
            ArrayList callbacksTmp = (ArrayList) registry.get(key);
            if (callbacksTmp == null || callbacksTmp.isEmpty()) {
                callbacks.add(callback);
                registry.put(key, callbacks);
                return false;
            } else {
                callbacksTmp.add(callback);
                return true;
            }
        }
    }

    /**
     * Delegates to PrivateQuanController; getInstance calls this after each account switch.
     */
    private static void syncPrivateHomes() {
        PrivateQuanController.getInstance().syncPrivateHomes();
    }

    /**
     * 仅针对删除和添加
     */
    public static void scheduleNotify() {
        if (refreshScheduled) {
            return;
        }

        refreshScheduled = true;
        AccountManager.getInstance().getHandler().postDelayed(notifyRunnable, 300);
    }

    /**
     * 获取第一个已加入且 privacy 为 3 的家属。<br>
     * 优先从本地缓存查找，若无本地数据则拉取网络。
     */
    public void loadFirstPrivateHome(EntityCallback callback) {
        // 先查本地缓存，用于立即展示
        synchronized (cache) {
            // HashMap order decides which match comes first when several joined privacy-3 homes
            // are cached. The method returns after the first match, without any network call.
            for (Iterator iterator = cache.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (((String) (entry.getKey())).startsWith("home_") && ((((VirtualHomeInfo) (entry.getValue()))
                        .getJoinFlag() == 1) && ((VirtualHomeInfo) (entry.getValue())).getPrivacy() == 3)) {
                    callback.onModel(((AbsModel) (entry.getValue())), true, null);
                    return;
                }
            }
        }
        // 本地无数据，先通知空
        callback.onEmpty();
        // 拉取网络
        ImRequest.ImCallback cb = new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object ticket, JSONObject result) {
                // The network result is stored with saveHome, which merges local fields, and is
                // then delivered with isfromCache false and the raw JSON.
                VirtualHomeInfo info = new VirtualHomeInfo(result);
                getInstance().saveHome(info);
                callback.onModel(info, false, result);
            }

            @Override
            public void onFailure(Object ticket, String errorMsg) {
                callback.onError(errorMsg);
            }
        };
        // Asks for homes of type 3; the whole response is parsed as one VirtualHomeInfo.
        ContactHelper.loadHomeListByType(3, cb);
    }

    /**
     * 获取家属内某成员的备注名
     *
     * @param homeId    家属ID
     * @param accountId 成员accountId
     * @return 备注名，找不到返回 null
     */
    public String getMemberName(long homeId, long accountId) {
        VirtualHomeInfo homeInfo = getCachedModel(VirtualHomeInfo.class, homeId);
        if (homeInfo == null) {
            return null;
        }
        for (int i = 0; i < homeInfo.getMemberList().size(); i++) {
            VirtualHomeMember member = homeInfo.getMemberList().get(i);
            if (member.getAccountId() == accountId) {
                return member.getNameConcernBackupConcernQuanNick(homeId);
            }
        }
        return null;
    }

    /**
     * Uses rmsgCache, which is separate from cache, and reports the cached value or onEmpty before
     * deciding whether to refresh.
     */
    public void loadRmsg(final long rmsgId, final EntityCallback callback) {
        synchronized (rmsgCache) {
            Rmsg cached = (Rmsg) rmsgCache.get("rmsg_" + rmsgId);
            // 无缓存或缓存超过1分钟时从网络拉取
            boolean isFromNet = true;
            // The network is skipped when the cached Rmsg has no timestamp (<= 0) or is under 60 s
            // old. For example, one updated 45 000 ms ago stays as it is, while one updated 61 000
            // ms ago is fetched again after the cached onModel.
            if (cached != null && (cached.getUpdateDataTime() <= 0 || System.currentTimeMillis() - cached.getUpdateDataTime() < 60 * 1000)) {
                isFromNet = false;
            }

            if (cached != null) {
                callback.onModel(cached, true, null);
            } else {
                callback.onEmpty();
            }
            if (!isFromNet) {
                return;
            }
            // parse stores the new Rmsg before onResult delivers it with isfromCache false. No
            // pending registry is used here, so concurrent calls each send their own request.
            ImRequest.ImCallback2 callback2 = new ImRequest.ImCallback2() {
                @Override
                public Object parse(Object obj, JSONObject jo) {
                    Rmsg rmsg = new Rmsg(jo);
                    synchronized (rmsgCache) {
                        rmsgCache.put("rmsg_" + rmsgId, rmsg);
                        return rmsg;
                    }
                }

                @Override
                public void onResult(Object ticket, Object obj) {
                    callback.onModel((Rmsg) obj, false, null);
                }

                @Override
                public void onFailure(Object ticket, String errorMsg) {
                    callback.onError(errorMsg);
                }
            };
            ContactHelper.fetchRmsg(rmsgId, callback2);
        }
    }

    /**
     * 获取草稿，按保存时间倒序
     *
     * @return ArrayList<Draft>
     */
    public ArrayList getDrafts() {
        synchronized (cache) {
            ArrayList result = new ArrayList();
            for (Iterator iterator = cache.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (((String) (entry.getKey())).startsWith("draft_")) {
                    result.add(((Draft) entry.getValue()));
                }
            }
            Collections.sort(result, new Comparator() {
                @Override
                public int compare(Object l, Object r) {
                    return compareDraft((Draft) l, (Draft) r);
                }

                public int compareDraft(Draft l, Draft r) {
                    if (l.getSaveTime() > r.getSaveTime()) {
                        return -1;
                    }
                    if (l.getSaveTime() < r.getSaveTime()) {
                        return 1;
                    }
                    return 0;
                }
            });
            return result;
        }
    }

    /**
     * Sums the unread im, feed and notification counts over the homes listed in the FUNCTION_-3
     * node, counting topic-im messages separately; returns 0 when that node is absent.
     */
    public int getUnreadFollowCount() {
        synchronized (cache) {
            VirtualHomeInfo item = (VirtualHomeInfo) getCached("FUNCTION_-3");
            if (item != null) {
                int count = 0;
                int tempCount = 0;
                // 计算未关注私家圈的未读数
                for (int i = 0; i < item.getNotFollowedPersonalHomeIdList().size(); i++) {
                    long homeId = item.getNotFollowedPersonalHomeIdList().get(i);
                    int im1 = HomeInfoManager.getInstance().getUnreadImCount(homeId);
                    int im2 = HomeInfoManager.getInstance().getUnreadTopicImCount(homeId);
                    int feed = HomeInfoManager.getInstance().getUnreadFeedCount(homeId);
                    int notification = HomeInfoManager.getInstance().getUnreadNotificationCount(homeId);
                    count += (im1 + feed + notification);
                    tempCount += im2;
                }
                // 计算未关注家属的未读数
                for (int i = 0; i < item.getNotFollowedHomeIdList().size(); i++) {
                    long homeId = item.getNotFollowedHomeIdList().get(i);
                    int im1 = HomeInfoManager.getInstance().getUnreadImCount(homeId);
                    int im2 = HomeInfoManager.getInstance().getUnreadTopicImCount(homeId);
                    int feed = HomeInfoManager.getInstance().getUnreadFeedCount(homeId);
                    int notification = HomeInfoManager.getInstance().getUnreadNotificationCount(homeId);
                    VirtualHomeInfo homeInfo = getCachedModel(VirtualHomeInfo.class, homeId);
                    // A locked home counts only when the user may watch it, while a home missing
                    // from the cache is always counted.
                    if (homeInfo == null || homeInfo.canMyselfWatchThisLockedHome()) {
                        count = count + im1 + feed + notification;
                        tempCount += im2;
                    }
                }
                // -1 means only topic messages are unread; for example totals 0 with topic counts
                // 2 return -1, while totals 3 with topic counts 2 return 3.
                if (count == 0 && tempCount > 0) {
                    count = -1;
                }
                return count;
            } else {
                return 0;
            }
        }
    }

    /**
     * 获取 category 为 1 且已关注或自建的频道
     *
     * @return HashMap
     */
    public HashMap getCategory1Channels() {
        ensureChannelCache();
        synchronized (channelCache) {
            HashMap result = new HashMap();
            for (Iterator iterator = channelCache.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (((String) (entry.getKey())).startsWith("channel_") && (((Channel) (entry.getValue())).getCategory() == 1) && (((((Channel) (entry
                        .getValue())).getFollowFlag() == 1)) || ((((Channel) entry.getValue())).getSelfFlag() == 1))) {
                    result.put(((AbsModel) (entry.getValue())).getModelUstr(), ((AbsModel) entry.getValue()));
                }
            }
            return result;
        }
    }

    /**
     * 直接从本地缓存中获取模型
     */
    public AbsModel getCached(String ustr) {
        synchronized (cache) {
            return (AbsModel) cache.get(ustr);
        }
    }

    /**
     * Joins the two parts without a separator, so the prefix must already end in its underscore;
     * for example home_ and 12 give home_12.
     */
    public AbsModel getCachedWithId(String nameid, long id) {
        return getCached(nameid + id);
    }

    /**
     * Joined homes with privacy 6, in HashMap order, returned in a new list on each call.
     */
    public ArrayList getPrivacy6Homes() {
        synchronized (cache) {
            ArrayList result = new ArrayList();
            for (Iterator iterator = cache.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (((String) (entry.getKey())).startsWith("home_") && (((((VirtualHomeInfo) (entry.getValue()))
                        .getJoinFlag() == 1) && ((VirtualHomeInfo) (entry.getValue())).getPrivacy() == 6))) {
                    result.add(((VirtualHomeInfo) entry.getValue()));
                }
            }
            return result;
        }
    }

    /**
     * 获取已加入家属
     *
     * @return ArrayList<VirtualHomeInfo>
     */
    /**
     * 所有缓存的家（含未加入的）
     */
    public ArrayList<VirtualHomeInfo> getAllHomes() {
        synchronized (cache) {
            ArrayList<VirtualHomeInfo> result = new ArrayList<>();
            for (Iterator iterator = cache.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (((String) (entry.getKey())).startsWith("home_")) {
                    result.add((VirtualHomeInfo) entry.getValue());
                }
            }
            return result;
        }
    }

    /**
     * Same scan as getAllHomes, keeping only homes with joinFlag 1.
     */
    public ArrayList getJoinedHomes() {
        synchronized (cache) {
            ArrayList result = new ArrayList();
            for (Iterator iterator = cache.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (((String) (entry.getKey())).startsWith("home_") && (((VirtualHomeInfo) (entry.getValue()))
                        .getJoinFlag() == 1)) {
                    result.add(((VirtualHomeInfo) entry.getValue()));
                }
            }
            return result;
        }
    }

    /**
     * 获取 category 为 2 的自建频道，以及管理的频道
     *
     * @return HashMap
     */
    public HashMap getCategory2Channels() {
        ensureChannelCache();
        synchronized (channelCache) {
            HashMap result = new HashMap();
            for (Iterator iterator = channelCache.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (((String) (entry.getKey())).startsWith("channel_") && ((((Channel) (entry.getValue())).getCategory() == 2) && ((Channel) (entry.getValue())).getSelfFlag() == 1) || ((Channel) entry.getValue()).getAdminFlag() == 1) {
                    result.put(((AbsModel) (entry.getValue())).getModelUstr(), ((AbsModel) entry.getValue()));
                }
            }
            return result;
        }
    }

    /**
     * Unlike the privacy 6 scan, join status is not checked here.
     */
    public ArrayList getPrivacy9Homes() {
        synchronized (cache) {
            ArrayList result = new ArrayList();
            for (Iterator iterator = cache.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (((String) (entry.getKey())).startsWith("home_") && ((VirtualHomeInfo) entry.getValue()).getPrivacy() == 9) {
                    result.add(((VirtualHomeInfo) entry.getValue()));
                }
            }
            return result;
        }
    }

    /**
     * 缓存一个实体对象，若该者已存在，则会被后者替换
     *
     * @param model  AbsModel的子类实例
     * @param toSave 是否需要本地化
     */
    public void putCache(AbsModel model, boolean toSave) {
        putCacheInternal(model, false, toSave);
    }

    /**
     * 缓存一个实体对象，若该者已存在，则会被后者替换
     *
     * @param model        AbsModel的子类实例
     * @param keepExisting 为true时，保持原有值，若无原有值，则保存新值
     * @param toSave       是否需要本地化
     */
    public void putCacheInternal(AbsModel model, boolean keepExisting,
                                 boolean toSave) {
        synchronized (cache) {
            // 首次缓存家属时，从本地数据库统计当前家属未读数
            if (model instanceof VirtualHomeInfo) {
                // Unread counts are read from local stores only the first time a home's key
                // appears; later puts rely on mergeHomeFields to carry the counts over.
                if (cache.get(model.getModelUstr()) == null) {
                    // 统计当前家属未读评论、点赞数
                    int unreadComment = ReplyMeForVideoFeedController
                            .getInstance()
                            .countUnreadByTypes(model.getId(), 600001, 600002);
                    int unreadPraise = ReplyMeForVideoFeedController
                            .getInstance()
                            .countUnreadByTypes(model.getId(), 600003, 600004, 800001);
                    ((VirtualHomeInfo) model).addUnreadCommentOrPraiseFromSql(unreadComment,
                            unreadPraise);
                    // 统计家属未读系统通知
                    int unreadSystemCount = QuanAssistantController.getInstance().countUnreadByHomeAndType(model.getId(),
                            QuanAssistantController.unreadTypesPrimary);
                    int unreadOtherSystemCount = QuanAssistantController.getInstance().countUnreadByHomeAndType(model.getId(),
                            QuanAssistantController.unreadTypesSecondary);
                    ((VirtualHomeInfo) model).addUnreadNotificationFromSql(unreadSystemCount + unreadOtherSystemCount);
                }
            }
            // keepExisting works by putting the new model and then restoring the old one under the
            // same lock. When an old entry is restored, no save is scheduled even if toSave is
            // true.
            AbsModel oldModel = (AbsModel) cache.put(model.getModelUstr(), model);
            if (keepExisting && oldModel != null) {
                cache.put(oldModel.getModelUstr(), oldModel);
            } else {
                if (toSave) {
                    scheduleSave();
                }
            }
        }
        // Runs after the cache lock is released and passes the model given here to
        // updateChannelCache.
        if (model instanceof Channel) {
            updateChannelCache((Channel) model);
        }
    }

    /**
     * Creates the FUNCTION_-3 node on first use. Only when removeNotFollowedHomeIdList reports a
     * change is the home's notices marked read, the map saved and a change event scheduled.
     */
    public void addNotFollowedHome(long homeId, int type) {
        synchronized (cache) {

            VirtualHomeInfo info = (VirtualHomeInfo) (cache.get("FUNCTION_-3"));
            if (info == null) {
                info = new VirtualHomeInfo();
                info.setName("我的未关注客厅");
                info.setId(-3L);
                cache.put("FUNCTION_-3", info);
            }
            if (info.removeNotFollowedHomeIdList(homeId, type) == true) {

                QuanAssistantController.getInstance().markHomeRead(homeId);
                ReplyMeForVideoFeedController.getInstance().markHomeRead(homeId);

                scheduleSave();
                scheduleNotify();
            }
        }
    }

    /**
     * The home_ entry for homeId must already be cached. Joined or followed homes are ignored;
     * otherwise the home is recorded in the FUNCTION_-3 node with the latest comment or praise
     * time, and save and notify are scheduled.
     */
    public void putNotFollowedHome(long homeId, int type, long nocFeedTime) {
        // nocFeedTime 为最新评论或者赞的时间
        synchronized (cache) {

            VirtualHomeInfo fthome = (VirtualHomeInfo) (cache.get("home_"
                    + homeId));
            if (fthome.getJoinFlag() == 1 || fthome.getFollowFlag() == 1) {
                return;
            }

            VirtualHomeInfo info = (VirtualHomeInfo) (cache
                    .get("FUNCTION_-3"));
            if (info == null) {
                info = new VirtualHomeInfo();
                info.setName("我的未关注客厅");
                info.setId(-3L);
                cache.put("FUNCTION_-3", info);
            }
            info.setNewCommentOrPraiseTime(nocFeedTime);
            info.putNotFollowedHomeIdList(homeId, type);
            scheduleSave();
            scheduleNotify();
        }
    }

    /**
     * 记录已加入家属的ID列表，不在新列表中的家属标记为未加入
     *
     * @param homeList VirtualHomeInfo 列表
     */
    public void updateHomeIdList(ArrayList homeList) {
        synchronized (cache) {
            ArrayList homeIdList = new ArrayList();
            for (int i = 0; i < homeList.size(); i++) {
                VirtualHomeInfo homeInfo = (VirtualHomeInfo) (homeList.get(i));
                homeIdList.add(homeInfo.getId());
            }
            HomeIdListNode node = (HomeIdListNode) (cache.get("FUNCTION_-1"));
            // The first call only records the ids and unmarks no home, because there is no earlier
            // list to compare against.
            if (node == null) {
                node = new HomeIdListNode(-1L);
                node.homeIdList.clear();
                node.homeIdList.addAll(homeIdList);
                cache.put("FUNCTION_-1", node);
            } else {
                // Homes in the old list but not in the new one get joinFlag 0 if they are still
                // cached; for example old [5, 8] and new [8] set home_5 to not joined.
                ArrayList disconnectTheRefHomes = node.changeData(homeIdList);
                for (int i = 0; i < disconnectTheRefHomes.size(); i++) {
                    VirtualHomeInfo nline = (VirtualHomeInfo) (cache.get("home_"
                            + disconnectTheRefHomes.get(i)));
                    if (nline != null) {
                        nline.setJoinFlag(0);
                    }
                }
            }
            // The save is scheduled even when nothing changed.
            scheduleSave();
        }
    }

    /**
     * 缓存家属信息。 如果家属已在，合并本地字段后用新的对象替换掉老的。
     *
     * @param vhi 家属信息
     */
    public void saveHome(VirtualHomeInfo vhi) {
        saveHomeWithFlag(vhi, true);
    }

    /**
     * The merge must run before putCache, because putCache replaces the old entry that supplies
     * the local fields.
     */
    public void saveHomeWithFlag(VirtualHomeInfo vhi, boolean toSave) {
        mergeExistingHome(vhi);
        putCache(vhi, toSave);
    }

    /**
     * Sets the member list on the given object directly rather than through putCache. A failure is
     * ignored, and a parse error leaves the old list in place.
     */
    public void loadHomeMembers(final VirtualHomeInfo home) {
        ImRequest.ImCallback callback = new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object ticket, JSONObject result) {
                JSONArray ja = result.optJSONArray("list");
                try {
                    ArrayList marr = new ArrayList();
                    if (ja != null && ja.length() > 0) {
                        for (int i = 0; i < ja.length(); i++) {
                            marr.add(VirtualHomeMember.homePersonJson(ja.getJSONObject(i)));
                        }
                    }
                    home.setMemberList(marr);
                    scheduleSave();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object ticket, String errorMsg) {
            }
        };
        ContactHelper.fetchHomeMembers(home.getId(), callback);
    }

    /**
     * Fetches channel list type 2 for the current account at most once until the next reset; each
     * channel is put with toSave false and one save follows the loop.
     */
    public void loadChannels() {
        if (channelsLoaded) {
            return;
        }
        ImRequest.ImCallback2 callback = new ImRequest.ImCallback2() {
            @Override
            public Object parse(Object ticket, JSONObject result) {
                JSONArray ja = (JsonReflector.extractValue(result, "list", org.json.JSONArray.class));
                ArrayList channels = new ArrayList();
                if (ja != null && ja.length() > 0) {
                    for (int i = 0; i < ja.length(); i++) {
                        try {
                            JSONObject jo = ja.getJSONObject(i);
                            Channel c = new Channel(jo);
                            putCache(c, false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    scheduleSave();
                    // An empty or missing list leaves channelsLoaded false, so a later
                    // loadChannels call sends the request again.
                    channelsLoaded = true;
                }
                // The returned list stays empty because the channels already went into the cache,
                // and onResult ignores it.
                return channels;
            }

            @Override
            public void onResult(Object ticket, Object result) {
            }

            @Override
            public void onFailure(Object ticket, String errorMsg) {
                // Retries 2 s after each failure for as long as the account is logged in.
                if (AccountManager.getInstance().isLoggedIn()) {
                    AccountManager.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadChannels();
                        }
                    }, 2 * 1000);
                }
            }
        };
        ContactHelper.fetchChannelList(AccountManager.getInstance().getAccountId(), 2, callback);
    }

    /**
     * Calls fetchModel without forcing. A cached channel gets the new follow flag locally, because
     * extraInfo is null only on the cache path, and channelCache is then adjusted. An uncached
     * channel is fetched and its server flags are used unchanged.
     */
    public void setChannelFollow(final long channelId, final int value) {
        EntityCallback mcall = new EntityCallback() {
            public void onModel(AbsModel model, boolean isfromCache, JSONObject extraInfo) {
                Channel channel = (Channel) model;
                if (extraInfo == null) {
                    channel.setFollowFlag(value);
                }
                // 更新频道本地缓存
                updateChannelCache(channel);
            }

            public void onEmpty() {
            }

            public void onError(String error) {
            }
        };
        fetchModel(Channel.class, channelId, false, mcall);
    }

    /**
     * 清除过期缓存
     */
    public void cleanExpired() {
        synchronized (cache) {
            boolean cleaned = false;
            for (Iterator iterator = cache.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                AbsModel value = ((AbsModel) entry.getValue());
                if (value.getUpdateDataTime() > 0) {
                    long time = System.currentTimeMillis() - value.getUpdateDataTime();
                    // 30L keeps the product in long: 30 × 86 400 000 = 2 592 000 000 ms, which is
                    // above Integer.MAX_VALUE.
                    if (time >= 30L * (24 * 60 * 60 * 1000)) {
                        // 家属仅在未加入且未关注时清除
                        if (value instanceof VirtualHomeInfo) {
                            VirtualHomeInfo httHi = (VirtualHomeInfo) value;
                            if (httHi.getJoinFlag() == 0 && httHi.getFollowFlag() == 0) {
                                // Removing through the iterator allows deletion while the scan is
                                // running.
                                iterator.remove();
                                cleaned = true;
                            }
                        }
                        if (value instanceof CloudContact) {
                            iterator.remove();
                            cleaned = true;
                        }
                        if (value instanceof Channel) {
                            iterator.remove();
                            cleaned = true;
                        }
                    }
                }
            }
            // The save is scheduled only when something was removed.
            if (cleaned) {
                scheduleSave();
            }
        }
    }


    /**
     * Copies the server-side fields only and leaves topic read stats and unread counts on dst as
     * they were.
     */
    public void copyHome(VirtualHomeInfo src, VirtualHomeInfo dst) {
        copyHomeFields(src, dst, false, false);
    }

    /**
     * Overwrites dst's fields from src. The last chat record and last feed go through update
     * methods instead of plain setters, and the two flags add topic read stats and unread im and
     * feed counts.
     */
    public void copyHomeFields(VirtualHomeInfo src, VirtualHomeInfo dst,
                               boolean copyLocalStats,
                               boolean copyUnreadCounts) {
        dst.setFollowFlag(src.getFollowFlag());
        dst.setJoinFlag(src.getJoinFlag());
        dst.setName(src.getName());
        dst.setQuietFollowFlag(src.getQuietFollowFlag());
        dst.setFollowerFlag(src.getFollowerFlag());
        dst.setFansNum(src.getFansNum());
        dst.setGuestNum(src.getGuestNum());
        dst.setNewFollowerNum(src.getNewFollowerNum());
        dst.setLogo(src.getLogo());
        dst.setIcon(src.getIcon());
        dst.setCreator(src.getCreator());
        dst.setDes(src.getDes());
        dst.setCreatorAid(src.getCreatorAid());
        dst.setHomePerson(src.getHomePerson());
        dst.setNoticeTime(src.getNoticeTime());
        dst.setNoticeSenderAid(src.getNoticeSenderAid());
        dst.setNoticeStr(src.getNoticeStr());
        dst.setLastReadImId(src.getLastReadImId());
        dst.setLastReadFeedId(src.getLastReadFeedId());
        dst.setCommentImFlag(src.getCommentImFlag());
        dst.setCommentFeedFlag(src.getCommentFeedFlag());
        dst.setHomeImCommentDisturbFlag(src.getHomeImCommentDisturbFlag());
        dst.setHomeVideoFeedCommentDisturbFlag(src.getHomeVideoFeedCommentDisturbFlag());
        dst.setHomeVideoFeedDisturbFlag(src.getHomeVideoFeedDisturbFlag());
        dst.setMyMessageFlag(src.getMyMessageFlag());

        dst.setEditSetting(src.getEditSetting());

        dst.setTopMsgFlag(src.isTopMsgFlag());
        dst.setImTopFlag(src.getImTopFlag());
        dst.setApprovalFlag(src.getApprovalFlag());
        dst.setBackground(src.getBackground());
        dst.setKeywords(src.getKeywords());
        dst.setNoActiveFlag(src.getNoActiveFlag());
        dst.setTag(src.getTag());

        dst.updateLastChatRecord(src.getLastChatRecord());
        // 未关注的家属, 需同步最近消息到未关注客厅节点中
        if (dst.getFollowFlag() == 0 && dst.getFollowFlag() == 0) {
            // When dst is not followed and is listed in the FUNCTION_-3 node, that node's last
            // chat record is refreshed too, so the not-followed summary shows the same message.
            VirtualHomeInfo notCare = (VirtualHomeInfo) getCached("FUNCTION_-3");
            if (notCare != null && notCare.isNotFollowedHome(dst.getId())) {
                notCare.updateLastChatRecord(dst.getLastChatRecord());
            }
        }

        dst.updateLastFeed(src.getLastFeed());

        if (copyLocalStats) {
            dst.setTopicReadStatList(src.getTopicReadStatList());
        }
        if (copyUnreadCounts) {
            dst.setUnreadImCount(src.getUnreadImCount());
            dst.setUnreadFeedCount(src.getUnreadFeedCount());
        }

        dst.setAutoBeFatherFlag(src.getAutoBeFatherFlag());
        dst.setLimitFatherMsgFlag(src.getLimitFatherMsgFlag());
        dst.setLimitSonMsgFlag(src.getLimitSonMsgFlag());
        dst.setSonCount(src.getSonCount());
        dst.setFatherCount(src.getFatherCount());
    }

    /**
     * Forces a network fetch, so the callback runs once with the cached channel, if there is one,
     * and again with the server copy; each time channelCache keeps or drops the channel by its
     * flags.
     */
    public void unfollowChannel(final long channelId) {
        EntityCallback mcall = new EntityCallback() {
            public void onModel(AbsModel model, boolean isfromCache,
                                JSONObject extraInfo) {
                Channel channel = (Channel) model;
                // 更新频道本地缓存
                updateChannelCache(channel);
            }

            public void onEmpty() {
            }

            public void onError(String error) {
            }
        };
        fetchModel(Channel.class, channelId, true, mcall);
    }

    /**
     * A null model is ignored.
     */
    public void removeModel(AbsModel m) {
        if (m != null) {
            removeKey(m.getModelUstr());
        }
    }

    /**
     * A null or empty key is ignored. Any other key schedules a save and a change event, even when
     * it was not in the map.
     */
    public void removeKey(String key) {
        synchronized (cache) {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            cache.remove(key);
            scheduleSave();
            scheduleNotify();
        }
    }

    /**
     * 直接从本地缓存中获取家属或用户
     *
     * @param cls VirtualHomeInfo.class/CloudContact.class
     * @param id  家属/用户ID
     * @return 缓存的实体，没有时返回 null
     */
    public <T extends AbsModel> T getCachedModel(Class<T> cls, long id) {
        String logoId = "";
        String clsName = cls.getName();
        if (clsName.equals(VirtualHomeInfo.class.getName())) {
            logoId = "home_";
        } else if (clsName.equals(CloudContact.class.getName())){
            logoId = "person_";
        }
        synchronized (cache) {
            return (T) cache.get(logoId + id);
        }
    }

    /**
     * 加载一个实体，并总是从网络刷新一次，见 fetchModel
     *
     * @param cls    VirtualHomeInfo.class/CloudContact.class
     * @param id     家属/用户ID
     * @param modcal 回调处理
     */
    public void loadModel(Class cls, long id, EntityCallback modcal) {
        fetchModel(cls, id, true, modcal);
    }

    /**
     * 加载一个实体。<br>
     * 1. 若有本地数据，会先行回调，返回本地数据；无本地数据时回调 onEmpty<br>
     * 2. 无本地数据、forceUpdate == true 或本地为需强制刷新的 CloudContact 时，拉取网络数据并回调<br>
     * 3. 同一实体同时只发一次网络请求，其余回调等待该请求结果<br>
     *
     * @param cls         Module.class 对象
     * @param id          对象 id ，Module对应的id
     * @param forceUpdate 是否强制更新 true 强制更新，false 不考虑实时性
     * @param modcal      回调处理
     */
    public void fetchModel(final Class cls, final long id,
                           boolean forceUpdate, final EntityCallback modcal) {
        // Classes not listed below keep an empty prefix, so their lookup uses the bare id.
        String key = "";
        String clsName = cls.getName();
        if (clsName.equals(VirtualHomeInfo.class.getName())) {
            key = "home_";
        } else if (clsName.equals(CloudContact.class.getName())) {
            key = "person_";
        } else if (clsName.equals(Article.class.getName())) {
            key = "article_";
        } else if (clsName.equals(Comment.class.getName())) {
            key = "comment_";
        } else if (clsName.equals(Rmsg.class.getName())) {
            key = "rmsg_";
        } else if (clsName.equals(Channel.class.getName())) {
            key = "channel_";
        }
        // 可能从网络和本地分别返回一次，如果本地有，优先答复。
        boolean responded;
        AbsModel absModel;
        synchronized (cache) {
            absModel = (AbsModel) cache.get(key + id);
            if (absModel != null) {
                // The cached answer is given inside the cache lock, with isfromCache true and no
                // JSON.
                modcal.onModel(absModel, true, null);
                responded = true;
            } else {
                responded = false;
            }
        }
        if (!responded) {
            // 一定回调，本地和远程都不一定有返回。
            modcal.onEmpty();
        } else if (!forceUpdate && (!(absModel instanceof CloudContact) || !((CloudContact) absModel).needForceUpdateFromNet())) {
            // 已有本地答复，且无需更新网络数据
            return;
        }
        // 需要更新网络数据
        if (registerPending(cls, id, modcal, pendingFetches)) {
            // A request for this key is already out, so modcal will be answered by that request's
            // drainPending or failPending.
            return;
        }
        // Passed on as the flag that drainPending hands to every waiter.
        final boolean isLocalResponded = responded;
        if (clsName.equals(CloudContact.class.getName())) {
            // Contact responses are handled in parse: the result is compared with the cached copy
            // for logo or name changes, kept local minDepth, stored with toSave true, and then
            // delivered in onComplete.
            ImRequest.ImCallback3 pcb = new ImRequest.ImCallback3() {
                @Override
                public Object parse(Object obj, JSONObject jo) {
                    CloudContact cc = CloudContact.toCloudContact(jo, "profile");
                    CloudContact oldCc = (CloudContact) getCached(cc.getModelUstr());
                    if (oldCc != null && (!oldCc.getLogo().equals(cc.getLogo()) || !oldCc.getName().equals(cc.getName()))) {
                        cc.setNeedUpdateInfo(true);
                    }
                    // cc会覆盖缓存里的本地字段, 保留本地已有的minDepth
                    if (oldCc != null && oldCc.getMinDepth(0) > 0 && cc.getMinDepth(0) == 0) {
                        cc.setMinDepth(oldCc.getMinDepth(0));
                    }
                    putCache(cc, true);
                    return cc;
                }

                @Override
                public void onComplete(Object obj, Object data, JSONObject jo) {
                    // Waiters are answered before the update event is posted.
                    drainPending((AbsModel) data, isLocalResponded, jo);

                    CloudContact cc = (CloudContact) data;
                    if (cc.isNeedUpdateInfo()) {
                        // Tells listeners, by account id, that the contact's logo or name changed.
                        Intent intent = new Intent("EntityCacheController_INTENT_UPDATE_CLOUDCONTACT_INFO");
                        intent.putExtra("KEY_AID", cc.getAccountId());
                        EventBus.getDefault().post(intent);
                    }
                }

                @Override
                public void onFailure(Object obj, String error) {
                    // An error text containing 已注销 turns into a placeholder contact with status
                    // -1. putCacheInternal with keepExisting true keeps any contact already
                    // cached, yet the waiters receive the placeholder.
                    if (error.contains("已注销")) {
                        CloudContact cc = new CloudContact();
                        cc.setName("此账户已注销");
                        cc.setId(id);
                        cc.setStatus(-1);
                        putCacheInternal(cc, true, true);
                        drainPending(cc, isLocalResponded, null);
                    } else {
                        failPending(cls, id, error);
                    }
                }
            };
            CloudContactHelper.queryMobilePerson(0, id, pcb);
        } else if (clsName.equals(VirtualHomeInfo.class.getName())) {
            // Home responses continue in HomeFetchCallback, which also fetches the members.
            ImRequest.ImCallback icb = new HomeFetchCallback(this, key, id, isLocalResponded, cls, modcal);
            ContactHelper.fetchHomeInfo(id, icb);
        } else if (clsName.equals(Article.class.getName())) {
            ImRequest.ImCallback icb = new ImRequest.ImCallback() {
                @Override
                public void onSuccess(Object obj, JSONObject jo) {
                    synchronized (cache) {
                        // Articles, comments and Rmsg are handed to the waiters but not stored in
                        // cache, so each later fetchModel for them sends a request again.
                        Article article = new Article(jo);
                        drainPending(article, isLocalResponded, jo);
                    }
                }

                @Override
                public void onFailure(Object obj, String error) {
                    failPending(cls, id, error);
                }
            };
            ArticleHelper.fetchArticle(id, icb);
        } else if (clsName.equals(Comment.class.getName())) {
            ImRequest.ImCallback icb = new ImRequest.ImCallback() {
                @Override
                public void onSuccess(Object obj, JSONObject jo) {
                    synchronized (cache) {
                        Comment c = new Comment(jo);
                        drainPending(c, isLocalResponded, jo);
                    }
                }

                @Override
                public void onFailure(Object obj, String error) {
                    failPending(cls, id, error);
                }
            };
            ArticleHelper.fetchComment(id, icb);
        } else if (clsName.equals(Channel.class.getName())) {
            ImRequest.ImCallback icb = new ImRequest.ImCallback() {
                @Override
                public void onSuccess(Object obj, JSONObject jo) {
                    synchronized (cache) {
                        Channel channel = new Channel(jo);
                        // Channels are stored with toSave true before the waiters are answered,
                        // and this also updates channelCache.
                        putCache(channel, true);
                        drainPending(channel, isLocalResponded, jo);
                    }
                }

                @Override
                public void onFailure(Object obj, String error) {
                    failPending(cls, id, error);
                }
            };
            ContactHelper.fetchChannel(id, icb);
        } else if (clsName.equals(Rmsg.class.getName())) {
            ImRequest.ImCallback icb = new ImRequest.ImCallback() {
                @Override
                public void onSuccess(Object obj, JSONObject jo) {
                    synchronized (cache) {
                        // This path works with the cache map, not with the rmsgCache that loadRmsg
                        // uses.
                        Rmsg rmsg = new Rmsg(jo);
                        drainPending(rmsg, isLocalResponded, jo);
                    }
                }

                @Override
                public void onFailure(Object obj, String error) {
                    failPending(cls, id, error);
                }
            };
            ContactHelper.fetchRmsg(id, icb);
        }
    }

}
