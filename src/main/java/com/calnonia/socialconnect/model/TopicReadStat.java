/*
 * Holds chat read statistics for one topic, parsed from JSON: unread count, last read message id,
 * topic id, last chat time and the last chat record. hasUnreadCountData records whether the server
 * actually sent unreadImCount, since optInt returns 0 both for a missing key and for a real zero.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.plugin.im.IM;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 主题聊天信息
 */
public class TopicReadStat implements Serializable{
    private static final long serialVersionUID = 0L;
    private IM lastChatRecord;

    public IM getLastChatRecord() {
        return lastChatRecord;
    }

    public long getTopicId() {
        return topicId;
    }

    public long getLastChatTime() {
        return lastChatTime;
    }

    private long topicId;
    private long lastChatTime;

    public int getUnreadImCount() {
        return unreadImCount;
    }

    public long getLastReadImId() {
        return lastReadImId;
    }

    private int unreadImCount;
    private long lastReadImId;

    public boolean isHasUnreadCountData() {
        return hasUnreadCountData;
    }

    public void setHasUnreadCountData(boolean hasUnreadCountData) {
        this.hasUnreadCountData = hasUnreadCountData;
    }

    // 是否有未读总数数据
    private boolean hasUnreadCountData = false;

    /**
     * Leaves every field at its default, with hasUnreadCountData false.
     */
    public TopicReadStat(){}

    public TopicReadStat(JSONObject json){
        this.unreadImCount = json.optInt("unreadImCount");
        this.lastReadImId = json.optLong("lastReadImId");
        if(json.has("unreadImCount")){
            this.hasUnreadCountData = true;
        }

        this.topicId = json.optLong("topicId");
        this.lastChatTime = json.optLong("lastChatTime");

        // The last chat record is built only when the value is a JSON object; otherwise it stays
        // null.
        JSONObject jsonObject = json.optJSONObject("lastChatRecord");
        if (jsonObject != null) {
            lastChatRecord = new IM(jsonObject);
        }
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public void setUnreadImCount(int unreadImCount) {
        this.unreadImCount = unreadImCount;
    }

    public void setLastReadImId(long lastReadImId) {
        this.lastReadImId = lastReadImId;
    }

    public void setLastChatTime(long lastChatTime) {
        this.lastChatTime = lastChatTime;
    }

    public void setLastChatRecord(IM lastChatRecord) {
        this.lastChatRecord = lastChatRecord;
    }
}
