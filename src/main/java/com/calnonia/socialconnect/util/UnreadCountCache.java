package com.calnonia.socialconnect.util;

import android.content.Intent;

import com.calnonia.core.http.HTTPException;
import com.calnonia.socialconnect.view.CusPersonRelationDepthSelector;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.constants.AppUrls;
import http.HttpCallback;
import http.HttpClient;
import http.RequestParams;

/**
 * 每个频道里各关系深度（CusPersonRelationDepthSelector.SeekType 的顺序）未读动态数；
 * 从服务器取回后发 RmsgUnreadCountController_INTENT_UPDATE_RMSG_UNREAD_COUNT，由页面读取显示红点。
 */
public class UnreadCountCache {

    public static final String ACTION_UPDATE = "RmsgUnreadCountController_INTENT_UPDATE_RMSG_UNREAD_COUNT";
    private static final String COUNT_URL = AppUrls.apiBaseUrl + "rmsg/getUnreadCounts";

    private static final UnreadCountCache instance = new UnreadCountCache();

    private final Map<String, int[]> counts = new HashMap<>();

    public static UnreadCountCache getInstance() {
        return instance;
    }

    /**
     * 没取到过时返回 null，选择器据此把红点全清零
     */
    public synchronized int[] getUnreadCounts(String channelId) {
        return counts.get(key(channelId));
    }

    public void refreshUnreadCounts(final String channelId) {
        RequestParams rp = new RequestParams();
        rp.putString("channelId", key(channelId));
        HttpClient.request(COUNT_URL, rp, new HttpCallback() {
            @Override
            public void onSuccess(Object tag, String content) {
                try {
                    JSONArray list = new JSONObject(content).optJSONArray("data");
                    if (list == null) {
                        return;
                    }
                    // 选择器按位置读，长度补足到全部深度
                    int[] values = new int[Math.max(list.length(), CusPersonRelationDepthSelector.SeekType.values().length)];
                    for (int i = 0; i < list.length(); i++) {
                        values[i] = list.optInt(i);
                    }
                    synchronized (UnreadCountCache.this) {
                        counts.put(key(channelId), values);
                    }
                    EventBus.getDefault().post(new Intent(ACTION_UPDATE));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object tag, HTTPException cause) {
            }
        });
    }

    private static String key(String channelId) {
        return channelId == null ? "" : channelId;
    }
}
