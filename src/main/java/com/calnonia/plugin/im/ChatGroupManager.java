/*
 * Caches the current account's chat groups in static maps: groupCache, keyed by group id string
 * and the only map saved to a per-account file, and lianyiGroups, keyed by lianyi id string and
 * kept in memory. getInstance resets or reloads these maps when the account id is zero or has
 * changed, so the other methods expect it to have run first. findGroup looks in groupCache, then
 * lianyiGroups, then groupsByKey. Server fetches and updateOrInsertChatGroup store a group, save
 * groupCache on the task queue and send the update-group-info broadcast, while
 * updateOrInsertGroupQuietly only stores and saves.
 */
package com.calnonia.plugin.im;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.calnonia.util.FileUtils;
import com.calnonia.util.StringUtil;

import account.AccountManager;
import app.constants.AppUrls;
import logging.Logger;
import app.settings.TaskQueue;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 单例 聊天群组管理类，这个类主要用于读写聊天群的信息，需要注意的是，这里并没有MemberMap接口，群成员
 * 的变更需要操作群对象本身。
 */
public class ChatGroupManager {

    private static final String roomUrl = AppUrls.apiHostSlash + "room/getRoom.jsp";
    /**
     * Keyed by the decimal group id string, for example "123" for group 123.
     */
    private static HashMap groupCache;
    private static HashMap groupsByKey;
    private static long accountId;
    /**
     * Keyed by the lianyi id string; it is rebuilt empty on reload and never read from or written
     * to disk.
     */
    private static HashMap lianyiGroups;
    private static HashMap pendingGroups;

    private Context context;

    private static ChatGroupManager instance = new ChatGroupManager();

    public static HashMap loadGroupMap(Context context, long accountId) {
        return (HashMap) FileUtils.loadObject(context, "chatGroupMap_13.tx", accountId);
    }

    /**
     * HashMap.clone is shallow: it copies the map under the instance lock so the background save
     * serializes a snapshot while putGroup may keep changing the live map, but the ChatGroup
     * objects themselves are shared.
     */
    private synchronized HashMap copyGroupMap() {
        return (HashMap) getGroupMap().clone();
    }

    private synchronized void putGroup(String key, ChatGroup group) {
        getGroupMap().put(key, group);
    }

    /**
     * Runs once at class initialization, taking the account id that is current at that moment.
     */
    private ChatGroupManager() {
        this.context = AccountManager.getInstance();
        accountId = AccountManager.getInstance().getAccountId();
        reloadCache();
    }

    public interface GroupUpdateCallback {
        /**
         * 成功获取到群的回调
         */
        void onSuccess(long ownerId, ChatGroup group, long groupId);

        /**
         * 获取失败的回调
         */
        void onFailed();
    }

    /**
     * With account id 0 the maps are replaced by empty ones and no file is read. With a different
     * nonzero id the stored id is updated and groupCache is reloaded from that account's file.
     * With the same id and no map yet, the maps start empty.
     */
    public static ChatGroupManager getInstance() {
        long id = AccountManager.getInstance().getAccountId();
        if (id == 0) {
            groupCache = new HashMap();
            groupsByKey = new HashMap();
            lianyiGroups = new HashMap();
            pendingGroups = new HashMap();
        } else if (accountId != id) {
            accountId = id;
            reloadCache();
        } else if (groupCache == null) {
            groupCache = new HashMap();
            groupsByKey = new HashMap();
            lianyiGroups = new HashMap();
            pendingGroups = new HashMap();
        }
        return instance;
    }

    /**
     * Only groupCache comes from the file, and a missing file yields an empty map. The static
     * accountId picks the file, so it must be set before this call.
     */
    public static void reloadCache() {
        Context context = AccountManager.getInstance();
        HashMap charMap = loadGroupMap(context, accountId);
        groupCache = charMap == null ? new HashMap() : charMap;
        groupsByKey = new HashMap();
        lianyiGroups = new HashMap();
        pendingGroups = new HashMap();
    }

    /**
     * 异步保存群组缓存文件
     */
    private void saveGroupMapAsync(final Context context, final long accountId) {
        // copyGroupMap runs when queue 102 executes the task, not when it is posted, so puts made
        // between posting and running are included in the file.
        Runnable postTask = new Runnable() {
            @Override
            public void run() {
                FileUtils.saveObject(context, "chatGroupMap_13.tx",
                        accountId, copyGroupMap());
            }
        };
        TaskQueue.getInstance().post(102, postTask);
    }

    /**
     * Nothing is sent for a null context, a null group or a group id of zero or below. The intent
     * carries no extras, so receivers must reread the group themselves.
     */
    public static void broadcastGroupUpdate(Context context, ChatGroup group) {
        if (context != null && group != null && group.getId() > 0) {
            Intent intent = new Intent();
            intent.setAction("com.calnonia.action.im.update_group_info");
            context.sendBroadcast(intent);
        }
    }

    /**
     * Returns at once for a null group or a blank name. Otherwise a new thread updates the
     * conversation rows whose account id and group id match, passed as decimal strings. The member
     * count column is set only when the member list is non-null.
     */
    public static void saveGroupNameAndCount(final Context context, final long accountId, final ChatGroup group) {
        if (group == null || StringUtil.isBlank(group.getName())) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 更新会话表中对应会话的群名称和群人数
                ContentValues values = new ContentValues(2);
                values.put("imgroupname", group.getName());
                if (group != null && group.getMembers() != null) {
                    values.put("imgroupnum", group.getMembers().size());
                }
                context.getContentResolver().update(ConversationUris.getConversationUri(context),
                        values,
                        "accountid =? and imgroupid =?",
                        new String[]{accountId + "",
                                group.getId() + ""});
            }
        }).start();
    }

    public ChatGroup getGroupByLianyiId(long lianyiId) {
        return (ChatGroup) lianyiGroups.get(lianyiId + "");
    }

    public ChatGroup getGroup(long id) {
        return findGroup(id);
    }

    /**
     * 请求群组信息
     */
    public void requestGroupInfo(Context context, final long groupID, final int changeType, final ImRequest.ImCallback callback) {
        ImRequest.requestGroup(groupID,callback);
    }

    /**
     * 从服务器拉取群组信息并更新缓存
     */
    public void fetchGroupFromServer(final long groupId, int changeType, final GroupUpdateCallback callback) {
        // On success a new group takes the server JSON first, then mergeInfo is called again with
        // the cached group of the same id, if there is one. The result goes to lianyiGroups when
        // it has a positive lianyi id and otherwise into groupCache under the requested id. The
        // cache is then saved, the update broadcast is sent through the manager's context, and the
        // callback receives accountId, the group and the id.
        requestGroupInfo(context, groupId, changeType, new ImRequest.ImCallback() {

            @Override
            public void onSuccess(Object tag, JSONObject obj) {
                ChatGroup chatGroup = new ChatGroup();
                // Only groupCache is searched here, so a group held in lianyiGroups is not merged
                // into the new one.
                ChatGroup oldGroup = (ChatGroup) getGroupMap().get(groupId + "");
                chatGroup.mergeInfo(obj);
                if (oldGroup != null) {
                    chatGroup.mergeInfo(oldGroup);
                }
                if (chatGroup.getLianyiId() > 0) {
                    lianyiGroups.put(chatGroup.getLianyiId() + "", chatGroup);
                } else {
                    putGroup(groupId + "", chatGroup);
                }

                // The saved file holds groupCache only, so a group just placed in lianyiGroups is
                // not persisted by this save.
                saveGroupMapAsync(AccountManager.getInstance(), accountId);
                Intent updateIntent = new Intent("com.calnonia.action.im.update_group_info");
                context.sendBroadcast(updateIntent);
                if (callback != null) {
                    callback.onSuccess(accountId, chatGroup, groupId);
                }
            }

            @Override
            public void onFailure(Object tag, String error) {
                // A failure reaches only onFailed, and the caches stay unchanged.
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * Returns null when the group is in none of the caches.
     */
    public GroupMember findMember(long groupId, long memberId) {
        ChatGroup group = getGroup(groupId);
        if (group == null) {
            return null;
        }
        return group.findMember(memberId);
    }

    /**
     * 返回群组缓存映射对象
     */
    public synchronized HashMap getGroupMap() {
        return groupCache;
    }

    /**
     * 以key获取群对象，如果有则返回，否则返回null
     */
    public ChatGroup getGroupByKey(String cid) {
        return (ChatGroup) groupsByKey.get(cid);
    }

    public boolean containsLianyiGroup(long lianyiId) {
        return getGroupByLianyiId(lianyiId) != null;
    }

    public ChatGroup getGroupOrFetch(long accountId, long groupId, int changeType, GroupUpdateCallback callback) {
        return getGroupOrFetchForce(accountId, groupId, changeType, false, callback);
    }

    /**
     * 获取群组信息，缓存中不存在或强制刷新时从服务器上拉取
     */
    public ChatGroup getGroupOrFetchForce(long accountId, long groupId, int changeType,
                                          boolean hasCache, GroupUpdateCallback callback) {
        if (!hasCache && callback == null) { // 当缓存优先且回调为空时，直接返回群对象
            return findGroup(groupId);
        }
        ChatGroup group = findGroup(groupId);
        if (group == null || hasCache) {
            fetchGroupFromServer(groupId, changeType, callback);
        }
        return group;
    }

    /**
     * 获取群组信息，如果不存在，则返回空,否则从LianyiGroup 或者ImGroup中获取群组信息
     *
     * @see #getGroupByLianyiId
     */
    public ChatGroup findGroup(long groupId) {
        // Order matters when ids overlap: a groupCache entry wins over a lianyiGroups entry with
        // the same number.
        ChatGroup group = (ChatGroup) getGroupMap().get(groupId + "");
        if (group == null) {
            group = getGroupByLianyiId(groupId);
        }
        if (group == null) {
            group = getGroupByKey(groupId + "");
        }
        return group;
    }

    public void putLianyiGroup(long lianyiId, ChatGroup group) {
        lianyiGroups.put(lianyiId + "", group);
    }

    /**
     * 新增或替换一个群，保存缓存，更新会话表中对应的会话记录并发送群信息更新广播
     */
    public void updateOrInsertChatGroup(Context context, ChatGroup chatGroup) {
        // A null group or a group id of zero or below is logged and ignored. A group with a
        // positive lianyi id goes only to lianyiGroups, so the save below does not write it.
        if (chatGroup == null || chatGroup.getId() <= 0) {
            Logger.error("IM", "updateOrInsertChatGroupInfo fail chatGruop is invalid!!!!");
            return;
        }
        if (chatGroup.getLianyiId() > 0) { // 有lianyiId的群放入lianyiGroups缓存
            lianyiGroups.put(chatGroup.getLianyiId() + "", chatGroup);
        } else {
            putGroup(chatGroup.getId() + "", chatGroup); // 否则放入系统普通缓存
        }

        //保存群名字和群成员到会话表中
        saveGroupNameAndCount(context, accountId, chatGroup);

        saveGroupMapAsync(context, accountId);

        broadcastGroupUpdate(context, chatGroup);
    }

    /**
     * 新增或替换一个群并保存缓存
     */
    public void updateOrInsertGroupQuietly(Context context, ChatGroup chatGroup) {
        // Same storage as updateOrInsertChatGroup, but without the conversation-table update and
        // without the broadcast.
        if (chatGroup == null || chatGroup.getId() <= 0) {
            Logger.error("IM", "updateOrInsertChatGroupInfo fail chatGruop is invalid!!!!");
            return;
        }
        if (chatGroup.getLianyiId() > 0) { // 有lianyiId的群放入lianyiGroups缓存
            lianyiGroups.put(chatGroup.getLianyiId() + "", chatGroup);
        } else {
            putGroup(chatGroup.getId() + "", chatGroup); // 否则放入系统普通缓存
        }
        saveGroupMapAsync(context, accountId);
    }
}
