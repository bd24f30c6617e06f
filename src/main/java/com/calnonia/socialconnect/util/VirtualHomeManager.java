/*
 * Holds the state of the single virtual home the user is in: its info, the current user's member
 * record, and live and room ids. enterHome sets both ids to the same home id. Entering a different
 * home clears the earlier state, while re-entering the same home only refreshes its topic. Role
 * checks parse the member title as an integer. notifyDatasetChanged posts both ids on EventBus.
 * The date comparator orders IM items and pushes updateTime forward as it goes.
 */
package com.calnonia.socialconnect.util;

import android.content.Intent;

import com.calnonia.plugin.im.IM;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;

import java.util.ArrayList;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;

public class VirtualHomeManager {
    private static VirtualHomeManager instance = new VirtualHomeManager();
    private final ArrayList messages = new ArrayList<>();
    private final ArrayList members = new ArrayList<>();
    private final ArrayList pendingMessages = new ArrayList<>();
    private VirtualHomeInfo homeInfo;
    private VirtualHomeMember homeMember;
    private long sequence = 1;
    private long liveId;
    private long roomId;
    private long updateTime;
    private long lastDate = 0;
    /**
     * Sorts IM items by ascending date and records the later date of each unequal pair. For dates
     * 5 and 9 it returns -1 and calls touchDate(9).
     */
    private Comparator<IM> dateComparator = new Comparator<IM>() {

        @Override
        public int compare(IM lhs, IM rhs) {
            if (lhs.getDate() > rhs.getDate()) {
                touchDate(lhs.getDate());
                return 1;
            } else if (lhs.getDate() < rhs.getDate()) {
                touchDate(rhs.getDate());
                return -1;
            } else {
                return 0;
            }
        }
    };

    public static synchronized VirtualHomeManager getInstance() {
        return instance;
    }

    private VirtualHomeManager() {
    }

    /**
     * Does not reset sequence, updateTime or lastDate; enterHome sets the first two itself.
     */
    public void clear() {
        messages.clear();
        members.clear();
        pendingMessages.clear();
        liveId = 0;
        roomId = 0;
        homeInfo = null;
        homeMember = null;
    }

    public long getLiveId() {
        return liveId;
    }

    public VirtualHomeInfo getHomeInfo() {
        return homeInfo;
    }

    public long getRoomId() {
        return roomId;
    }

    /**
     * The title string must parse as an integer, otherwise this throws; homeInfo must not be null.
     * The loaded member counts only for the home entered last.
     */
    public int getMemberRole(VirtualHomeInfo homeInfo) {
        if (homeInfo.getHomePerson() != null) {
            return Integer.parseInt(homeInfo.getHomePerson().getTitle());
        } else if (homeMember == null || liveId != homeInfo.getId()) {// 未获取到成员信息
            return 0;
        } else {
            return Integer.parseInt(homeMember.getTitle());
        }
    }

    public boolean isInHome(VirtualHomeInfo homeInfo) {
        if (homeInfo == null) {
            return false;
        }
        return homeInfo.isInThisHome();
    }

    /**
     * Returns true outside the home. Inside it, role 6 or 7 is restricted: role 6 gives true,
     * while role 5 or 8 gives false.
     */
    public boolean isRestricted(VirtualHomeInfo homeInfo) {
        boolean inHome = isInHome(homeInfo);
        if (!inHome) {
            return true;
        } else if (homeInfo == null) {
            return true;
        } else {
            int role = getMemberRole(homeInfo);
            return !(role < 6 || role > 7);
        }
    }

    /**
     * homeInfo must not be null. On re-entry the stored object is kept and only its topic is
     * copied.
     */
    public void enterHome(VirtualHomeInfo homeInfo) {
        if (liveId == homeInfo.getId()) {
            if (this.homeInfo == null) {
                this.homeInfo = homeInfo;
            } else {
                this.homeInfo.setNowTopic(homeInfo.getNowTopic());
            }
            return;
        }
        // liveId 0 means no home has been entered, so there is nothing to clear.
        if (liveId != 0) {
            clear();
        }
        sequence = 1;
        updateTime = System.currentTimeMillis();
        liveId = homeInfo.getId();
        roomId = homeInfo.getId();
        this.homeInfo = homeInfo;
    }

    public void notifyDatasetChanged() {
        Intent data = new Intent("HallIMListController_INTENT_ACTION_NOTIFY_DATASET_CHANGE");
        data.putExtra("HallIMListController_KEY_LIVE_ID", liveId);
        data.putExtra("HallIMListController_KEY_ROOM_ID", roomId);
        EventBus.getDefault().post(data);
    }

    /**
     * Only moves updateTime forward. With updateTime 10, a date of 7 leaves it at 10.
     */
    public void touchDate(long date) {
        updateTime = Math.max(date, updateTime);
    }


    /**
     * 设置当前登录用户的身份
     */
    public void setHomeMember(VirtualHomeMember homeMember) {
        // Ignored until enterHome has set a room, so the member can never belong to no home.
        if (roomId == 0) {
            return;
        }
        this.homeMember = homeMember;
    }
}
