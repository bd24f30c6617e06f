/*
 * Reads and changes per-home local state such as unread counts, the pinned and to-do flags,
 * do-not-disturb flags and the last message, all on the VirtualHomeInfo objects cached by
 * EntityCacheController. Each lookup goes through findHome, which gives null for a home that is
 * not cached; getters then return 0 or false, and setters skip both the change and the refresh.
 * Every setter that changes something calls scheduleRefresh to persist the cache and notify the
 * UI. One instance exists per account id.
 */
package com.calnonia.socialconnect.util;

import com.calnonia.plugin.im.IM;
import com.calnonia.socialconnect.model.TopicReadStat;
import com.calnonia.socialconnect.model.VirtualHomeInfo;

import java.util.ArrayList;

import account.AccountManager;

/**
 * 家（客厅/群等）的本地状态：未读数、置顶、待办、免打扰、最后一条消息。
 * 数据就是 EntityCacheController 里缓存的 VirtualHomeInfo，这里按 homeId 逐项读写并安排保存和通知。
 */
public class HomeInfoManager {
    private static HomeInfoManager instance;
    private final long accountId;

    private HomeInfoManager(long accountId) {
        this.accountId = accountId;
    }

    public static synchronized HomeInfoManager getInstance() {
        return getInstance(AccountManager.getInstance().getAccountId());
    }

    /**
     * 换账号后换一个实例。
     */
    public static synchronized HomeInfoManager getInstance(long accountId) {
        // A call for another account id replaces the shared instance, so a reference held from
        // before a switch still carries the old account id.
        if (instance == null || instance.accountId != accountId) {
            instance = new HomeInfoManager(accountId);
        }
        return instance;
    }

    /**
     * 家的列表或状态有变：保存缓存并通知界面刷新（EntityCacheController 会合并 300ms 内的多次通知）。
     */
    public static void scheduleRefresh() {
        EntityCacheController.scheduleSave();
        EntityCacheController.scheduleNotify();
    }

    private VirtualHomeInfo findHome(long homeId) {
        return EntityCacheController.getInstance().getCachedModel(VirtualHomeInfo.class, homeId);
    }

    public ArrayList<VirtualHomeInfo> getAllHomes() {
        return EntityCacheController.getInstance().getAllHomes();
    }

    /**
     * homeId 为 -1 时返回所有家的未读消息数之和。
     */
    public int getUnreadImCount(long homeId) {
        // -1 is the "all homes" case. Homes missing from the cache add nothing, and a single
        // unknown home gives 0.
        if (homeId == -1) {
            int count = 0;
            ArrayList<VirtualHomeInfo> homes = getAllHomes();
            for (int i = 0; i < homes.size(); i++) {
                count += homes.get(i).getUnreadImCount();
            }
            return count;
        }
        VirtualHomeInfo home = findHome(homeId);
        return home == null ? 0 : home.getUnreadImCount();
    }

    /**
     * 主题群里各主题的未读数之和。
     */
    public int getUnreadTopicImCount(long homeId) {
        VirtualHomeInfo home = findHome(homeId);
        // With no cached home or no topic list, the result is 0.
        if (home == null || home.getTopicReadStatList() == null) {
            return 0;
        }
        int count = 0;
        for (TopicReadStat stat : home.getTopicReadStatList()) {
            count += stat.getUnreadImCount();
        }
        return count;
    }

    public int getUnreadFeedCount(long homeId) {
        VirtualHomeInfo home = findHome(homeId);
        return home == null ? 0 : home.getUnreadFeedCount();
    }

    public int getUnreadNotificationCount(long homeId) {
        VirtualHomeInfo home = findHome(homeId);
        return home == null ? 0 : home.getUnreadAllNotificationCountFromSql();
    }

    public void clearUnreadFeedCount(long homeId) {
        VirtualHomeInfo home = findHome(homeId);
        // The refresh is only scheduled when the count was not already 0, which avoids a save and
        // UI update that change nothing.
        if (home != null && home.getUnreadFeedCount() != 0) {
            home.setUnreadFeedCount(0);
            scheduleRefresh();
        }
    }

    /**
     * 最后聊天的时间：给出的最后一条消息与各主题最后一条消息中较晚的。
     */
    public long getLastActivityTime(IM lastIm, VirtualHomeInfo home) {
        // A null lastIm starts from 0. The comparison is strictly greater, so with lastIm at 100
        // and topics at 90 and 120 the result is 120, and on a tie the earlier value is kept.
        long time = lastIm == null ? 0L : lastIm.getDate();
        if (home != null && home.getTopicReadStatList() != null) {
            for (TopicReadStat stat : home.getTopicReadStatList()) {
                IM im = stat.getLastChatRecord();
                if (im != null && im.getDate() > time) {
                    time = im.getDate();
                }
            }
        }
        return time;
    }

    /**
     * 最后一条聊天记录：给出的最后一条消息与各主题最后一条消息中较晚的那条。
     */
    public IM latestChatRecord(IM lastIm, long homeId) {
        IM latest = lastIm;
        VirtualHomeInfo home = findHome(homeId);
        if (home != null && home.getTopicReadStatList() != null) {
            for (TopicReadStat stat : home.getTopicReadStatList()) {
                IM im = stat.getLastChatRecord();
                // A null latest takes the first topic message found, and after that only a
                // strictly later date replaces it, so on a tie the given lastIm wins.
                if (im != null && (latest == null || im.getDate() > latest.getDate())) {
                    latest = im;
                }
            }
        }
        return latest;
    }

    /**
     * 家自身的最后活动时间：资料更新时间与最后一条动态时间中较晚的。
     */
    public long getLastActivityTimeOf(VirtualHomeInfo home, long homeId) {
        // The passed home is used as given; homeId is only looked up when home is null, and if
        // both fail the result is 0.
        if (home == null) {
            home = findHome(homeId);
        }
        if (home == null) {
            return 0L;
        }
        long time = home.getUpdateTime();
        if (home.getLastFeed() != null && home.getLastFeed().getCtime() > time) {
            time = home.getLastFeed().getCtime();
        }
        return time;
    }

    public boolean isWaitToDo(long homeId) {
        VirtualHomeInfo home = findHome(homeId);
        return home != null && home.isWaitToDoFlag();
    }

    public void updateWaitToDoFlag(long homeId, boolean waitToDo) {
        VirtualHomeInfo home = findHome(homeId);
        // Like the other update methods, this does nothing for a home that is not cached, so no
        // save or notify happens.
        if (home != null) {
            home.setWaitToDoFlag(waitToDo);
            scheduleRefresh();
        }
    }

    public void updateTopMsgFlag(long homeId, boolean top) {
        VirtualHomeInfo home = findHome(homeId);
        if (home != null) {
            home.setTopMsgFlag(top);
            scheduleRefresh();
        }
    }

    /**
     * myMessageFlag：3 为消息免打扰，1 为正常提醒。
     */
    public void updateMyMessageFlag(long homeId, int flag) {
        VirtualHomeInfo home = findHome(homeId);
        if (home != null) {
            home.setMyMessageFlag(flag);
            scheduleRefresh();
        }
    }

    public void updateHomeVideoFeedDisturb(long homeId, int flag) {
        VirtualHomeInfo home = findHome(homeId);
        if (home != null) {
            home.setHomeVideoFeedDisturbFlag(flag);
            scheduleRefresh();
        }
    }

    public void updateHomeVideoFeedCommentDisturb(long homeId, int flag) {
        VirtualHomeInfo home = findHome(homeId);
        if (home != null) {
            home.setHomeVideoFeedCommentDisturbFlag(flag);
            scheduleRefresh();
        }
    }

    public void updateImCommentDisturb(long homeId, int flag) {
        VirtualHomeInfo home = findHome(homeId);
        if (home != null) {
            home.setHomeImCommentDisturbFlag(flag);
            scheduleRefresh();
        }
    }

    public boolean isVideoFeedDisturbed(long homeId) {
        VirtualHomeInfo home = findHome(homeId);
        return home != null && home.getHomeVideoFeedCommentDisturbFlag() == 1;
    }

    public boolean isImCommentDisturbed(long homeId) {
        VirtualHomeInfo home = findHome(homeId);
        return home != null && home.getHomeImCommentDisturbFlag() == 1;
    }

    public void updateLastIm(IM im, boolean addUnread, boolean notify) {
        // Always saves; use the four-argument form to skip the save.
        updateLastIm(im, addUnread, notify, true);
    }

    /**
     * 家里来了新消息（或自己发出的消息）：记为该家最后一条，addUnread 时未读数加一。
     * 类型 9998 只是"家有变化"的标记，不记为消息，只触发刷新。
     */
    public void updateLastIm(IM im, boolean addUnread, boolean notify, boolean save) {
        VirtualHomeInfo home = findHome(im.getImGroupId());
        // An unknown home or a 9998 message leaves the home unchanged, but the save and notify
        // below still run if they are requested.
        if (home != null && im.getFileType() != 9998) {
            home.receiveNewIm(im, addUnread);
        }
        if (save) {
            EntityCacheController.scheduleSave();
        }
        if (notify) {
            EntityCacheController.scheduleNotify();
        }
    }
}
