/*
 * Tracks the highest read message id per group and reports it to the server. markRead keeps the
 * largest id in memory, keyed by the group id as a string, and mirrors it to shared preferences.
 * It then schedules a ReadSyncTask on the account handler after 300 ms, and the task sends the
 * report through ContactHelper. On failure the task writes back the id from before the last mark;
 * in both outcomes it asks the channel list to refresh. readIdMap is the lock for this state.
 */
package com.calnonia.socialconnect.controller;

import android.content.Intent;

import account.AccountManager;
import com.calnonia.plugin.im.ImRequest.ImCallback;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.SharedPrefsUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RmsgReadController {

    private static RmsgReadController INSTANCE = new RmsgReadController();
    /**
     * Maps the group id string to a Long read id, filled from shared preferences on the first use
     * of each key.
     */
    private static final HashMap readIdMap = new HashMap();
    private static ReadSyncTask syncTask = new ReadSyncTask();

    private RmsgReadController() {
    }

    public static RmsgReadController getInstance() {
        return INSTANCE;
    }

    public void markRead(long id, long theReadRmsgId) {
        // Negative group ids and non-positive read ids are ignored, matching the guard in
        // ReadSyncTask.run.
        if (id < 0 || theReadRmsgId <= 0) return;
        synchronized (readIdMap) {
            String key = id + "";
            Long originId = (Long) readIdMap.getOrDefault(key, 0L);
            // Zero means there is no in-memory value yet, so the stored value is loaded and
            // cached.
            if (originId == null || originId == 0) {
                originId = SharedPrefsUtil.getLong(AccountManager.getInstance(), "RmsgReadController_SP_4", key);
                readIdMap.put(key, originId);
            }
            // Only advancing marks count. With 10 stored, a mark of 8 or 10 does nothing, while a
            // mark of 12 updates and schedules a report.
            if (theReadRmsgId > originId) {
                // put returns the value it replaced, the id before this mark, which is kept so a
                // failed report can roll back to it.
                Long previousReadId = (Long) readIdMap.put(key, theReadRmsgId);
                SharedPrefsUtil.putLong(AccountManager.getInstance(), "RmsgReadController_SP_4", key, theReadRmsgId);
                // Only the task of the group being marked is reused; the first task starts with
                // groupId 0.
                if (syncTask.groupId != id) {
                    syncTask = new ReadSyncTask();
                }
                syncTask.setGroupId(id);
                syncTask.setReadId(theReadRmsgId);
                // Each reuse overwrites the rollback id. With 10 stored, marks of 12 and then 15
                // within 300 ms give one report of 15, and its failure restores 12.
                syncTask.setPreviousReadId(previousReadId);
                // A task per group with a 300 ms debounce. Quick marks for the same group collapse
                // into one report carrying the latest id; a mark for another group gets its own task.
                AccountManager.getInstance().getHandler().removeCallbacks(syncTask);
                AccountManager.getInstance().getHandler().postDelayed(syncTask, 300);
            }
        }
    }

    private static class ReadSyncTask implements Runnable {
        private long groupId;
        private long readId;
        private long lastReadId;

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }

        public void setReadId(long readId) {
            this.readId = readId;
        }

        public void setPreviousReadId(long previousReadId) {
            lastReadId = previousReadId;
        }

        @Override
        public void run() {
            if (this.groupId < 0 || this.readId <= 0) return;
            // Copied into final locals because markRead may change this task's fields before the
            // response arrives.
            final long groupId = this.groupId;
            final long lastReadId = this.lastReadId;
            ContactHelper.reportRmsgRead(this.groupId,
                    this.readId, new ImCallback() {
                        @Override
                        public void onFailure(Object tag, String errMsg) {
                            // 上报失败，恢复之前的已读位置
                            synchronized (readIdMap) {
                                readIdMap.put(groupId + "", lastReadId);
                                SharedPrefsUtil.setLong(AccountManager.getInstance(), "RmsgReadController_SP_4", groupId + "", lastReadId);
                            }
                            EventBus.getDefault().post(
                                    new Intent(
                                            "TotalChannelListFragment_ACTION_NOTIFY_ADAPTER_CHANGE"));
                        }

                        @Override
                        public void onSuccess(Object tag, JSONObject jdata) {
                            EventBus.getDefault().post(
                                    new Intent("TotalChannelListFragment_ACTION_NOTIFY_ADAPTER_CHANGE"));
                        }
                    });
        }

    }

}
