/*
 * Keeps a per-user map from group id to the number of reports fetched for that group, loaded from
 * and saved to a file in that user's directory. loadForUser must run first to set the current user
 * and the map. loadReportCounts then fetches a group's report list through ContactHelper, stores
 * the list length, queues a save on TaskQueue and posts a report-number update intent on EventBus.
 * The map is reached through static synchronized methods that lock the class.
 */
package com.calnonia.socialconnect.helper;

import android.content.Context;
import android.content.Intent;

import app.constants.AppUrls;
import app.settings.TaskQueue;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.util.FileUtils;

import java.util.HashMap;

import logging.Logger;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class GroupReportManager {

    private static GroupReportManager instance = new GroupReportManager();
    private static HashMap reportCounts;
    private static long currentUserId;
    /**
     * The file name carries the environment value: for example, env 2 gives cacheVersion 2001 and
     * the file "groupReportManager2001", so each env value reads and writes its own file.
     */
    private final static int cacheVersion = AppUrls.env * 1000
            + 1;
    private final static String cacheFileName = "groupReportManager"
            + cacheVersion;

    private GroupReportManager() {

    }

    private static synchronized HashMap getCounts() {
        return reportCounts;
    }

    /**
     * Locks the class, as the put in loadReportCounts does, so the clone never runs in the middle
     * of a put.
     */
    private static synchronized HashMap copyCounts(HashMap counts) {
        return (HashMap) counts.clone();
    }

    public static GroupReportManager loadForUser(Context context, long currentUserId) {

        // User 0 gets a fresh empty map and resets currentUserId, so logging back into the same
        // user reloads the file.
        if (currentUserId == 0) {// 没有当前用户时使用空表
            GroupReportManager.currentUserId = 0;
            reportCounts = new HashMap();
            return instance;
        }
        // Reads from disk only when the user changes; a null result from readObject gives an empty
        // map.
        if (GroupReportManager.currentUserId != currentUserId) {
            GroupReportManager.currentUserId = currentUserId;
            // 从文件中读取
            HashMap r = (HashMap) FileUtils.readObject(FileUtils
                    .getUserDir(context, currentUserId) + cacheFileName);
            if (r != null) {
                reportCounts = r;
            } else
                reportCounts = new HashMap();
        } else if (reportCounts == null)
            reportCounts = new HashMap();
        return instance;
    }

    /**
     * userId and the map reference are captured when the save is queued, so a save queued before a
     * user switch still writes the earlier user's map under that user's id.
     */
    private static void saveCounts(final Context context) {
        final long userId = currentUserId;
        final HashMap counts = getCounts();
        Runnable task = new Runnable() {

            @Override
            public void run() {
                // A copy of that user's map is written so that later changes do not affect the
                // save while it runs in the background; it is taken when the save runs, since the
                // queue drops a save posted while another one waits.
                FileUtils.saveObject(context, cacheFileName, userId,
                        copyCounts(counts));
            }
        };
        TaskQueue.getInstance().post(104, task);
    }

    public void loadReportCounts(final Context context, final long groupId) {
        ContactHelper.getGroupReportList(groupId, new ImRequest.ImCallback() {

            @Override
            public void onFailure(Object token, String reason) {
                Logger.w("DEBUG", "获取投诉列表个数失败，" + reason);
            }

            @Override
            public void onSuccess(Object token, JSONObject data) {
                JSONArray contactList = data.optJSONArray("list");
                try {
                    // The count is the length of "list", or 0 when the list is missing or empty,
                    // and it replaces any earlier count stored for the group.
                    int reportCount = 0;
                    if (contactList != null && contactList.length() > 0) {
                        reportCount = contactList.length();
                    }
                    synchronized (GroupReportManager.class) {
                        GroupReportManager.getCounts().put(groupId, reportCount);
                    }
                    GroupReportManager.saveCounts(context);
                    EventBus.getDefault()
                            .post(new Intent(
                                    "com.calnonia.lx.help.group.ACTION_GROUP_REPORT_NUMBER_UPDATE"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

}
