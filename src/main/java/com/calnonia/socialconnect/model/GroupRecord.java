/*
 * Parses a record entry from server JSON, holding ids, text content, a creation time, type codes,
 * a score, a logo, one profile and room info. getRecordList maps a JSON array to a list of these.
 * The profile comes from whichever of two nested profile objects is present, and the room info is
 * built from the same top-level object as the record itself.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupRecord implements Serializable {
    private static final long serialVersionUID = 0L;

    private long id;
    private String content;
    private long createTime;
    private long raid;
    private long said;
    private int type;
    private int subType;
    private String logo;
    private int anonymousFlag;
    private int score;
    private SimpleProfile profile;
    private long roomId;
    private RoomInfo roomInfo;

    /**
     * Scalar keys absent from jObj read as 0 or an empty string through the opt getters.
     */
    public GroupRecord(JSONObject jObj) {
        this.id = jObj.optLong("id");
        this.content = jObj.optString("content");
        this.createTime = jObj.optLong("createTime");
        this.raid = jObj.optLong("raid");
        this.said = jObj.optLong("said");
        this.anonymousFlag = jObj.optInt("anonymousFlag");
        this.subType = jObj.optInt("subType");
        this.score = jObj.optInt("score");
        // roomId is read here separately from the RoomInfo built below.
        this.roomId = jObj.optLong("roomId");
        this.type = jObj.optInt("type");
        this.logo = jObj.optString("logo");
        JSONObject sProfileSimple = jObj.optJSONObject("sProfileSimple");
        JSONObject rProfileSimple = jObj.optJSONObject("rProfileSimple");
        // Picks the profile by priority. "sProfileSimple" wins when both are present, and
        // "rProfileSimple" is used only when the first is missing or not an object. With neither
        // present, profile stays null, so callers of getProfile must handle null.
        if (sProfileSimple != null) {
            this.profile = SimpleProfile.newInstanceWithStr(sProfileSimple);
        } else if (rProfileSimple != null) {
            this.profile = SimpleProfile.newInstanceWithStr(rProfileSimple);
        }
        // RoomInfo is handed the whole record object rather than a nested one. This line always
        // runs, so roomInfo is non-null after the constructor.
        this.roomInfo = new RoomInfo(jObj);
    }

    /**
     * A null array gives an empty list, never null. Each element is expected to be a JSON object
     * because the constructor reads it directly. List order follows array order.
     */
    public static List<GroupRecord> getRecordList(JSONArray jArray) {
        List<GroupRecord> groupList = new ArrayList<GroupRecord>();
        if (jArray != null) {
            for (int j = 0; j < jArray.length(); j++) {
                JSONObject jObj = jArray.optJSONObject(j);
                groupList.add(new GroupRecord(jObj));
            }
        }
        return groupList;
    }

    public int getAnonymousFlag() {
        return anonymousFlag;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public SimpleProfile getProfile() {
        return profile;
    }

    public long getRaid() {
        return raid;
    }

    public long getRoomId() {
        return roomId;
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public long getSaid() {
        return said;
    }

    public int getScore() {
        return score;
    }

    public int getSubType() {
        return subType;
    }

    public int getType() {
        return type;
    }

    public void setAnonymousFlag(int anonymousFlag) {
        this.anonymousFlag = anonymousFlag;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setProfile(SimpleProfile profile) {
        this.profile = profile;
    }

    public void setRaid(long raid) {
        this.raid = raid;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public void setSaid(long said) {
        this.said = said;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setType(int type) {
        this.type = type;
    }
}
