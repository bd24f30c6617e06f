/*
 * Keeps per-user contact lookups: three in-memory maps of friends, non-friends and groups keyed by
 * id, plus a memory cache of contacts that is loaded from and saved to a per-user file.
 * getInstance checks the logged-in account id on each call, clearing everything when the id is 0
 * and reloading the file cache when the id changes. putCached stores a contact in the memory cache
 * and queues a background save of a snapshot of it.
 */
package app.transfer;

import android.content.Context;

import account.AccountManager;
import app.constants.AppUrls;
import com.calnonia.core.model.CloudContact;
import com.calnonia.util.ContactRemarkCache;
import com.calnonia.util.FileUtils;
import logging.Logger;
import app.settings.TaskQueue;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ContactCache {
    private static HashMap memoryCache;
    /**
     * The env value is folded into the version and so into the file name; for example, env 1 gives
     * 1002 and the suffix "LocalCache1002", so different env values use different files.
     */
    private static final int cacheVersion = AppUrls.env * 1000 + 2;
    private static final String cacheFileSuffix = "LocalCache" + cacheVersion;
    private static long lastUserId;
    private static ContactCache instance;
    private static HashMap friendsById;
    private static HashMap othersById;

    private static HashMap groupsById;

    static{
        instance = new ContactCache();
    }

    /**
     * The maps are static, so creating an instance replaces whatever maps earlier code had filled.
     */
    public ContactCache() {
        friendsById = new HashMap();
        othersById = new HashMap();

        groupsById = new HashMap();
    }

    private synchronized static HashMap getMemoryCache() {
        return memoryCache;
    }

    /**
     * HashMap.clone is shallow, so the save writes a snapshot of the entries while later puts go
     * to the live map.
     */
    private synchronized static HashMap copyMemoryCache() {
        return (HashMap) getMemoryCache().clone();
    }

    public static ContactCache getInstance() {
        if (instance == null) {
            instance = new ContactCache();
        }
        long userId = AccountManager.getInstance().getAccountId();
        if (userId == 0) {
            // 未登录时清空缓存，下次登录时重新加载
            lastUserId = 0;
            memoryCache = new HashMap();

            friendsById = new HashMap();
            othersById = new HashMap();

            groupsById = new HashMap();
            return instance;
        }
        // 如果和上次不是同一个用户登陆，则重新加载用户缓存
        if (lastUserId != userId) {
            lastUserId = userId;
            String filePath = FileUtils.getUserDir(AccountManager.getInstance(), lastUserId) + cacheFileSuffix;
            HashMap hashMap = (HashMap) FileUtils.readObject(filePath);
            if (hashMap != null) {
                memoryCache = hashMap;
                Logger.info("LocalCache", "Cache Size = " + new File(filePath).length());
            } else {
                memoryCache = new HashMap();
            }
        } else {
            // For the same user the current map is kept; one is created only if none exists yet.
            if (memoryCache == null) {
                memoryCache = new HashMap();
            }
        }
        return instance;
    }

    private static void saveCacheAsync(final Context context) {
        // The user id is captured now, so the job saves under the user who was current when it was
        // queued, while the map copy is taken only when the job runs.
        final long userId = lastUserId;
        Runnable job = new Runnable() {
            public void run() {
                FileUtils.saveObject(context, cacheFileSuffix, userId, copyMemoryCache());
            }
        };
        // The save runs through the shared TaskQueue, not on the caller's thread.
        TaskQueue.getInstance().post(106, job);
    }

    /** 获取本地暂存好友 */
    public HashMap getFriends() {
        return friendsById;
    }

    public CloudContact getFriend(long id) {
        // The long id is boxed to Long, which matches the keys stored by putFriend.
        if (friendsById.containsKey(id)) {
            return (CloudContact) friendsById.get(id);
        } else {
            return null;
        }
    }

    public CloudContact getOther(long id) {
        if (othersById.containsKey(id)) {
            return (CloudContact) othersById.get(id);
        } else {
            return null;
        }
    }

    /** 获取本地暂存非好友联系人 */
    public HashMap getOthers() {
        return othersById;
    }

    public CloudContact getGroup(long id) {
        if (groupsById.containsKey(id)) {
            return (CloudContact) groupsById.get(id);
        } else {
            return null;
        }
    }

    /** 获取本地暂存群 */
    public HashMap getGroups() {
        return groupsById;
    }

    public CloudContact getCached(long id) {
        if (getMemoryCache().containsKey(id)) {
            return (CloudContact) getMemoryCache().get(id);
        } else {
            return null;
        }
    }

    /**
     * A null map leaves the friends unchanged; otherwise the map is replaced by a copy, and each
     * friend's remark is recorded in ContactRemarkCache only where none is already set.
     */
    public void setFriends(Map friends) {
        if (friends != null) {
            friendsById = new HashMap(friends);
            for (Map.Entry<Long, CloudContact> entry : (Set<Map.Entry<Long, CloudContact>>) friendsById.entrySet()) {
                ContactRemarkCache.getInstance().setRemarkIfAbsent(entry.getKey(), entry.getValue().getRemark());
            }
        }
    }

    /**
     * Contacts with an id of zero or less are ignored, and a later contact with the same id
     * replaces the earlier one.
     */
    public void putFriend(CloudContact friend) {
        if (friend != null && friend.getId() > 0) {
            friendsById.put(friend.getId(), friend);
        }
    }

    public void putOther(CloudContact friend) {
        if (friend != null && friend.getId() > 0) {
            othersById.put(friend.getId(), friend);
        }
    }

    /**
     * Unlike setFriends and setGroups, this records no remarks.
     */
    public void setOthers(Map others) {
        if (others != null) {
            othersById = new HashMap(others);
        }
    }

    public void putGroup(CloudContact group) {
        if (group != null && group.getId() > 0) {
            groupsById.put(group.getId(), group);
        }
    }

    public void setGroups(Map groups) {
        if (groups != null) {
            groupsById = new HashMap(groups);
            for (Map.Entry<Long, CloudContact> entry : (Set<Map.Entry<Long, CloudContact>>) groupsById.entrySet()) {
                ContactRemarkCache.getInstance().setRemarkIfAbsent(entry.getKey(), entry.getValue().getRemark());
            }
        }
    }

    /**
     * Only ids above zero are stored, and each stored contact triggers a full asynchronous save of
     * the cache file, with the AccountManager instance passed as the Context.
     */
    public void putCached(CloudContact cached) {
        if (cached != null && cached.getId() > 0) {
            synchronized (ContactCache.class) {
                getMemoryCache().put(cached.getId(), cached);
            }
            saveCacheAsync(AccountManager.getInstance());
        }
    }
}
