/*
 * Represents a room under a topic, copying counts, flags, state, the creator profile, the last
 * chat record and the raw extJson text from JSON. isWatching is not read from JSON: it starts
 * false and changes only through setWatching. All numeric fields use optInt or optLong, so missing
 * keys give 0.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.core.model.CloudContact;
import com.calnonia.plugin.im.IM;

import java.io.Serializable;

import org.json.JSONObject;

public class TopicRoom implements Serializable{
    private static final long serialVersionUID = 0L;
    /**
     * 内容
     */
    private String content = "";
    /**
     * id
     */
    private long id;
    /**
     * 所属主页ID
     */
    private long homeId;

    private long aid;

    private long createTime;

    private int joinNum;

    private int joinMemberNum;

    /**
     * Integer flag copied from the JSON as it is; this class gives its values no meaning.
     */
    private int joinFlag;

    private int watchNum;

    /**
     * Unread count and last read message id come straight from the room JSON and are changed
     * locally only by their setters.
     */
    private int unreadImCount;

    private long lastReadImId;

    private int hotFlag;

    private int state;

    private long lastChatTime;

    /**
     * Raw text of the room's extJson object; it stays "" when that object is missing.
     */
    private String extJsonStr = "";

    public String getExtJsonStr() {
        return extJsonStr;
    }

    public void setExtJsonStr(String extJsonStr) {
        this.extJsonStr = extJsonStr;
    }

    /**
     * Built from the "creatorProfileSimple" object through CloudContact.toCloudContact with an
     * empty second argument.
     */
    private CloudContact creator;
    /**
     * 是否在房间中
     */
    private boolean isWatching = false;

    public boolean isWatching() {
        return isWatching;
    }

    public void setWatching(boolean isWatching) {
        this.isWatching = isWatching;
    }

    private IM lastChatRecord;

    public IM getLastChatRecord() {
        return lastChatRecord;
    }

    public void setLastChatRecord(IM lastChatRecord) {
        this.lastChatRecord = lastChatRecord;
    }

    public TopicRoom() {
    }

    public TopicRoom(JSONObject json) {
        this.id = json.optLong("id");
        this.content = json.optString("content");
        // The home id is read from the key "hid", not "homeId".
        this.homeId= json.optLong("hid");
        this.aid=json.optLong("aid");
        this.createTime=json.optLong("createTime");
        this.joinNum= json.optInt("joinNum");
        this.joinMemberNum= json.optInt("joinMemberNum");
        this.joinFlag= json.optInt("joinFlag");
        this.watchNum= json.optInt("watchNum");
        this.unreadImCount= json.optInt("unreadImCount");
        this.lastReadImId= json.optLong("lastReadImId");
        this.hotFlag= json.optInt("hotFlag");
        this.state= json.optInt("state");
        lastChatTime= json.optLong("lastChatTime");
        /**
         * 创建者信息
         */
        this.creator= CloudContact.toCloudContact(
                json.optJSONObject("creatorProfileSimple"),"");

        // The last chat record is created only when the value is a JSON object, so it may be null.
        JSONObject lastChatRecord = json.optJSONObject("lastChatRecord");
        if (lastChatRecord != null) {
            this.lastChatRecord = new IM(lastChatRecord);
        }

        // When extJson is absent or not an object, the toString call throws. That exception is
        // caught, so extJsonStr keeps its initial "".
        try {
            JSONObject jsonObject = json.optJSONObject("extJson");
            extJsonStr =jsonObject.toString();
        }catch (Exception e){

        }

    }

    public long getLastChatTime() {
        return lastChatTime;
    }

    public void setLastChatTime(long lastChatTime) {
        this.lastChatTime = lastChatTime;
    }
    public CloudContact getCreator() {
        return creator;
    }

    public void setCreator(CloudContact creator) {
        this.creator = creator;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getHotFlag() {
        return hotFlag;
    }

    public void setHotFlag(int hotFlag) {
        this.hotFlag = hotFlag;
    }

    public long getLastReadImId() {
        return lastReadImId;
    }

    public void setLastReadImId(long lastReadImId) {
        this.lastReadImId = lastReadImId;
    }

    public int getJoinFlag() {
        return joinFlag;
    }

    public void setJoinFlag(int joinFlag) {
        this.joinFlag = joinFlag;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public long getAid() {
        return aid;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public void setJoinNum(int joinNum) {
        this.joinNum = joinNum;
    }

    public int getJoinMemberNum() {
        return joinMemberNum;
    }

    public void setJoinMemberNum(int joinMemberNum) {
        this.joinMemberNum = joinMemberNum;
    }

    public int getWatchNum() {
        return watchNum;
    }

    public void setWatchNum(int watchNum) {
        this.watchNum = watchNum;
    }

    public int getUnreadImCount() {
        return unreadImCount;
    }

    public void setUnreadImCount(int unreadImCount) {
        this.unreadImCount = unreadImCount;
    }
}
