/*
 * Caches the private homes (privacy 6) of the signed-in account, with their members, and persists
 * the list to a per-account file. getInstance reloads the static list from that file whenever the
 * account id changes, so every caller sees the current account's homes. syncPrivateHomes replaces
 * the whole set from the server, while getHomeOrFetch and fetchHomeFromServerWithCallback add
 * single homes. The member fetches fill a home's member list, then save and broadcast an update
 * Intent. upsertHome is the single merge point: it keeps local flags and members when a server
 * copy replaces a cached home. Saving copies the list under the class lock and writes it on
 * TaskQueue.
 */
package com.calnonia.socialconnect.controller;

import android.content.ContentValues;
import android.content.Intent;

import account.AccountManager;
import com.calnonia.plugin.im.ImRequest.ImCallback;
import com.calnonia.plugin.im.ImRequest.ImCallback2;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.util.FileUtils;
import com.calnonia.util.JsonReflector;
import app.constants.AppUrls;
import logging.Logger;
import app.settings.TaskQueue;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class PrivateQuanController {

    /**
     * Each fetching method calls at most one of these per request. onLoaded may run synchronously
     * when the home is already cached.
     */
    public interface HomeInfoCallback {
        void onLoaded(VirtualHomeInfo home);

        void onError();
    }

    public interface MemberInfoCallback {
        void onMemberFound(VirtualHomeMember member, String realName, String nickName);

        void onError();
    }

    private static PrivateQuanController INSTANCE = new PrivateQuanController();

    /**
     * Mixes the build environment into the file name. With env 2 this is 2004, giving
     * PrivateQuanController_2004, so changing env or the added constant means files written under
     * another name are not read.
     */
    private static final int cacheVersion = AppUrls.env * 1000 + 4;
    private static final String cacheFileName = "PrivateQuanController_" + cacheVersion;
    /**
     * Static and shared by all callers; it is reassigned only inside loadForAccount, under the
     * class lock.
     */
    private static ArrayList<VirtualHomeInfo> homeList;
    /**
     * The account whose homes homeList holds; it is 0 when no account is loaded.
     */
    private static long cachedAccountId;

    private PrivateQuanController() {
    }

    private void fetchMembers(final VirtualHomeInfo theHome) {
        // Passes no callback, so results reach listeners only through the save and the broadcast.
        fetchMembersAndNotify(theHome, null);
    }

    private void fetchMembersAndNotify(final VirtualHomeInfo theHome, final HomeInfoCallback callback) {
        ContactHelper.getHomeMembers(theHome.getId(), new ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject jdata) {
                JSONArray arrayJson = jdata.optJSONArray("list");
                try {
                    ArrayList<VirtualHomeMember> theMemberList = new ArrayList<>();
                    // A missing or empty list still replaces the members, with an empty list.
                    if (arrayJson != null && arrayJson.length() > 0) {
                        for (int i = 0; i < arrayJson.length(); i++) {
                            VirtualHomeMember theMember = VirtualHomeMember.homePersonJson(arrayJson.getJSONObject(i));
                            theMemberList.add(theMember);
                        }
                    }
                    theHome.setMemberList(theMemberList);
                    if (callback != null) {
                        // The callback runs before the save and broadcast, so it sees the new
                        // members first.
                        callback.onLoaded(theHome);
                    }
                    // Saves the cached list even when theHome is not in it, for example a home
                    // from getHomeOrFetch whose privacy is not 6.
                    saveHomeList();
                    // 最后广播刷新通知
                    broadcastGroupUpdate(theHome.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse error leaves the old member list in place, and nothing is saved or
                    // broadcast.
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }

            @Override
            public void onFailure(Object tag, String errMsg) {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    /**
     * The account id is captured now, not when the task runs. Because of that, the file is written
     * under the account that was current when the save was asked for. The list itself is copied
     * at the same time, under the same lock.
     */
    public static void saveHomeList() {
        final long acctId;
        final ArrayList bakList;
        // Uses the same lock as getHomeList and loadForAccount, so the snapshot and the account id
        // belong to the same account.
        synchronized (PrivateQuanController.class) {
            if (homeList == null)
                return;
            acctId = cachedAccountId;
            bakList = new ArrayList(homeList);
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                FileUtils.saveObject(AccountManager.getInstance(), cacheFileName, acctId, bakList);
            }
        };
        // The writer gets a shallow copy: later adds and removes do not change what is written,
        // but the home objects are shared.
        TaskQueue.getInstance().post(112, runnable);
    }

    /**
     * Returns the live list, not a copy; callers mutate it directly.
     */
    private static synchronized ArrayList<VirtualHomeInfo> getHomeList() {
        return homeList;
    }

    public static synchronized PrivateQuanController getInstance() {
        // Each access resolves the current account, so an account switch reloads the cache on the
        // next call.
        return loadForAccount(AccountManager.getInstance().getAccountId());
    }

    public static synchronized PrivateQuanController loadForAccount(long accountId) {
        // With no signed-in account, starts an empty in-memory list and resets the cached id, so
        // the next real account triggers a file read.
        if (accountId ==0){
            cachedAccountId = 0;
            homeList = new ArrayList();
        }else if (cachedAccountId != accountId) {
            // 切换账号
            cachedAccountId = accountId;
            final String fileUrl = FileUtils.getUserDir(AccountManager.getInstance(), accountId) + cacheFileName;
            ArrayList cachedHomeList = (ArrayList) FileUtils.readObject(fileUrl);
            if (cachedHomeList != null) {
                homeList = cachedHomeList;
                Logger.debug("PrivateQuanController", "Cache Size = " + new File(fileUrl).length());
            } else {
                homeList = new ArrayList();
            }
        } else {
            // 当前账号，但homeList为null（初始化场景），初始化一下
            if (homeList == null) {
                homeList = new ArrayList();
            }
        }
        return INSTANCE;
    }

    private void upsertHome(VirtualHomeInfo home, boolean isNeedSave) {
        // Only private homes are cached; any other home is dropped without notice.
        if (home.getPrivacy() != 6) {
            return;
        }
        for (int i = 0; i < getHomeList().size(); i++) {
            if (getHomeList().get(i).getId() == home.getId()) {
                // 同步更新
                ArrayList<VirtualHomeMember> memberList = getHomeList().get(i).getMemberList();
                boolean isSaveContact = getHomeList().get(i).isSaveToBook();
                boolean isWaitToDo = getHomeList().get(i).isWaitToDoFlag();
                boolean isTopMsgFlag = getHomeList().get(i).isTopMsgFlag();
                boolean isTopFaceChatFlag = getHomeList().get(i).isTopFaceChatFlag();
                home.setMemberList(memberList);
                home.setSaveToBook(isSaveContact);
                home.setWaitToDoFlag(isWaitToDo);
                home.setTopMsgFlag(isTopMsgFlag);
                home.setTopFaceChatFlag(isTopFaceChatFlag);
                home.setUnreadFeedCount(getHomeList().get(i).getUnreadFeedCount());
                // Replaces the home in place, so it keeps its position in the list.
                getHomeList().set(i, home);
                if (isNeedSave) saveHomeList();
                return;
            }
        }
        getHomeList().add(home);
        if (isNeedSave) saveHomeList();
    }

    public void loadHomeWithMembers(long homeId, HomeInfoCallback callback) {
        // Unlike loadHomeDetail, this always fetches members and the callback waits for them.
        // Errors from either step reach callback.onError.
        getHomeOrFetch(homeId, new HomeInfoCallback() {
            @Override
            public void onError() {
                callback.onError();
            }

            @Override
            public void onLoaded(VirtualHomeInfo home) {
                fetchMembersAndNotify(home, callback);
            }
        });
    }

    public void loadHomeDetail(long homeId, boolean forceRefresh) {
        getHomeOrFetch(homeId, new HomeInfoCallback() {
            @Override
            public void onError() {
            }

            @Override
            public void onLoaded(VirtualHomeInfo home) {
                // Members are fetched only when forced or when none are known; errors are ignored.
                if (forceRefresh || home.getMemberList() == null || home.getMemberList().isEmpty()) {
                    fetchMembers(home);
                }
            }
        });
    }

    public void refreshMembers(VirtualHomeInfo home, HomeInfoCallback callback) {
        fetchMembersAndNotify(home, callback);
    }

    public void updateHome(VirtualHomeInfo home) {
        upsertHome(home, true);
    }

    /**
     * 修改群昵称
     */
    public void setNicknameInHome(String updateAlias, VirtualHomeInfo theHome, long accountId) {
        // Changes only the in-memory nickname map of the first matching member; nothing is saved
        // or broadcast. The home must have a member list.
        for (int i = 0; i < theHome.getMemberList().size(); i++) {
            VirtualHomeMember loop = theHome.getMemberList().get(i);
            if (loop.getAccountId() == accountId) {
                loop.getProfileSimple().getNicknameJsonMap().put(theHome.getId(), updateAlias);
                break;
            }
        }
    }

    public VirtualHomeInfo findHome(long homeId) {
        for (int i = 0; i < getHomeList().size(); i++) {
            VirtualHomeInfo home = getHomeList().get(i);
            if (home.getId() == homeId) {
                return home;
            }
        }
        return null;
    }

    public void getHomeOrFetch(long homeId, HomeInfoCallback callback) {
        // A cached home is returned without a server call, so its data may be older than the
        // server's.
        VirtualHomeInfo home = findHome(homeId);
        if (home != null) {
            callback.onLoaded(home);
            return;
        }
        ContactHelper.getHomeInfo(homeId, new ImCallback() {
            @Override
            public void onFailure(Object tag, String errMsg) {
                callback.onError();
            }

            @Override
            public void onSuccess(Object tag, JSONObject jdata) {
                VirtualHomeInfo theHome = new VirtualHomeInfo(jdata);
                // Only private homes enter the cache, but the callback gets the home whatever its
                // privacy.
                if (theHome.getPrivacy() == 6) {
                    upsertHome(theHome, true);
                }
                callback.onLoaded(theHome);
            }
        });
    }

    public VirtualHomeMember findMemberInHome(long homeId, long accountId) {
        VirtualHomeInfo home = findHome(homeId);
        return findMember(home, accountId);
    }

    public VirtualHomeMember findMember(VirtualHomeInfo home, long accountId) {
        // A null home gives null; the home's member list must not be null.
        if (home == null) return null;
        for (int i = 0; i < home.getMemberList().size(); i++) {
            VirtualHomeMember member = home.getMemberList().get(i);
            if (member.getAccountId() == accountId) {
                return member;
            }
        }
        return null;
    }

    public void lookupMember(long homeId, long accountId, MemberInfoCallback callback) {
        VirtualHomeInfo home = findHome(homeId);
        // Cached members answer first. Otherwise the member list is fetched and scanned without
        // being stored.
        if (home != null) {
            for (int i = 0; i < home.getMemberList().size(); i++) {
                VirtualHomeMember member = home.getMemberList().get(i);
                if (member.getAccountId() == accountId) {
                    callback.onMemberFound(member, member.getRealName(), member.getNameOnlyQuanNick(homeId));
                    return;
                }
            }
        }
        ContactHelper.getHomeMembers(homeId, new ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject jdata) {
                JSONArray arrayJson = jdata.optJSONArray("list");
                try {
                    if (arrayJson != null && arrayJson.length() > 0) {
                        for (int i = 0; i < arrayJson.length(); i++) {
                            VirtualHomeMember member = VirtualHomeMember.homePersonJson(arrayJson.getJSONObject(i));
                            // Matches fetched members by getAid, while the cache path above uses
                            // getAccountId.
                            if (member.getAid()== accountId) {
                                callback.onMemberFound(member, member.getRealName(), member.getNameOnlyQuanNick(homeId));
                                return;
                            }
                        }
                    }
                    // Reached when the list is missing, is empty or has no matching member.
                    callback.onError();
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError();
                }
            }

            @Override
            public void onFailure(Object tag, String errMsg) {
                callback.onError();
            }
        });
    }

    public String getMemberAliasById(long homeId, long memberId) {
        for (int i = 0; i < getHomeList().size(); i++) {
            if (getHomeList().get(i).getId() == homeId) {
                VirtualHomeInfo home = getHomeList().get(i);
                for (int j = 0; j < home.getMemberList().size(); j++) {
                    VirtualHomeMember member = home.getMemberList().get(j);
                    if (member.getAccountId() == memberId) {
                        // Returns null when the home is not cached or the member is not in it.
                        return member.getNameConcernBackupConcernQuanNick(homeId);
                    }
                }
            }
        }
        return null;
    }

    public String getMemberAlias(VirtualHomeInfo theHome, long accountId) {
        for (int i = 0; i < theHome.getMemberList().size(); i++) {
            VirtualHomeMember member = theHome.getMemberList().get(i);
            if (member.getAccountId() == accountId) {
                return member.getNameConcernBackupConcernQuanNick(theHome.getId());
            }
        }
        return null;
    }

    public ArrayList copyHomeList() {
        // Shallow copy: callers can iterate while the cache changes, but they share the home
        // objects.
        return new ArrayList(getHomeList());
    }

    public void removeHome(long homeId) {
        for (int i = 0; i < getHomeList().size(); i++) {
            VirtualHomeInfo info = getHomeList().get(i);
            if (info.getId() == homeId) {
                // Removes only the first match and does not save, so the file keeps the home until
                // the next save.
                getHomeList().remove(i);
                break;
            }
        }
    }

    /**
     * 成员是否在私圈中
     */
    public boolean isMemberOfPrivateHome(long accountId) {
        for (int i = 0; i < getHomeList().size(); i++) {
            VirtualHomeInfo home = getHomeList().get(i);
            if (home.getPrivacy() == 6) {
                ArrayList<VirtualHomeMember> members = home.getMemberList();
                // Homes whose members were never fetched are skipped, so false can also mean the
                // members are not loaded yet.
                if (members != null) {
                    for (int j = 0; j < members.size(); j++) {
                        if (members.get(j).getAccountId() == accountId) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 私圈列表同步
     */
    public void syncPrivateHomes() {
        ContactHelper.getHomeListByPrivacy(6,new ImCallback2() {
            @Override
            public Object parseResult(Object tag, JSONObject jdata) {
                try {
                    ArrayList<Long> sourceHomeIds = new ArrayList<>();
                    JSONArray array = JsonReflector.extractValue(jdata, "list", JSONArray.class);
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            VirtualHomeInfo theHome = new VirtualHomeInfo(json, false);
                            // Writes home_privacy 6 for this group through ImChatHelper before
                            // caching it.
                            ContentValues values = new ContentValues();
                            values.put("home_privacy", 6);
                            ImChatHelper.updateGroup(AccountManager.getInstance(), theHome.getId(), values);
                            sourceHomeIds.add(theHome.getId());
                            // No save per home; the single save after the pruning loop writes
                            // everything.
                            upsertHome(theHome, false);
                        }
                    }
                    // 移除服务端已不存在的私圈
                    for (int i = 0; i < getHomeList().size(); i++) {
                        VirtualHomeInfo theHome = getHomeList().get(i);
                        boolean isFound = false;
                        for (int j = 0; j < sourceHomeIds.size(); j++) {
                            // get(j) is a Long and is unboxed, so the ids compare by value.
                            if (theHome.getId() == sourceHomeIds.get(j)) {
                                isFound = true;
                                break;
                            }
                        }
                        if (isFound) continue;
                        getHomeList().remove(i);
                        // Steps back because remove shifted the next home into index i.
                        i--;
                    }
                    saveHomeList();
                } catch (Exception e) {
                    // An exception ends the sync before the save, so partial changes stay in
                    // memory only.
                    e.printStackTrace();
                }
                // All the work happens in parseResult; onResult and onFailure do nothing.
                return null;
            }

            @Override
            public void onFailure(Object tag, String errMsg) {
            }

            @Override
            public void onResult(Object tag, Object result) {
            }
        });
    }

    public void broadcastGroupUpdate(long homeId) {
        // Listeners read the home id from the roomId extra.
        Intent intent = new Intent("com.calnonia.help.action.update.group.info");
        intent.putExtra("roomId", homeId);
        EventBus.getDefault().post(intent);
    }

    public VirtualHomeMember removeMemberFromHome(long homeId,long accountId){
        for (int i = 0; i <getHomeList().size() ; i++) {
            if(getHomeList().get(i).getId()== homeId){
                // Only the first home with this id is changed. The broadcast and save follow
                // whatever removePerson returned.
                VirtualHomeMember virtualHomeMember = getHomeList().get(i).removePerson(accountId);
                broadcastGroupUpdate(homeId);
                saveHomeList();
                return virtualHomeMember;
            }
        }
        return null;
    }

    public void fetchHomeFromServer(long homeId) {
        fetchHomeFromServerWithCallback(homeId,null);
    }

    public void fetchHomeFromServerWithCallback(long homeId,ImCallback callback) {
        ContactHelper.getHomeInfo(homeId, new ImCallback() {
            @Override
            public void onFailure(Object tag, String errMsg) {
                if (callback != null) {
                    callback.onFailure(tag, errMsg);
                }
            }
            @Override
            public void onSuccess(Object tag, JSONObject jdata) {
                VirtualHomeInfo theHome = new VirtualHomeInfo(jdata);
                // Non-private homes are rejected with an error message and are not cached.
                if (theHome.getPrivacy() != 6) {
                    if (callback != null) {
                        callback.onFailure(tag, "群组类型错误");
                    }
                    return;
                }
                // Not saved here, because fetchMembers saves once the members arrive.
                upsertHome(theHome, false);
                fetchMembers(theHome);
                if (callback != null) {
                    // Called right after the member request starts, so the caller may see the home
                    // before its members load.
                    callback.onSuccess(tag, jdata);
                }
            }
        });

    }
}
