/*
 * Parses a room's reputation summary from a flat JSON object, where only type_b comes from a
 * nested "roomName" object, and builds a list of these from a JSON array.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomReputation implements Serializable {

	private static final long serialVersionUID = 0L;
	private String type_b;
    private String name;
    private String logo;
    private String reputationDesc;
    private int type_a;
    private int memberCount;
    private int hideDynFlag;
    private int reputationLevel;
    /**
     * Read from the key spelled "peivacy", and the getter and setter carry the same spelling.
     */
    private int peivacy;
    private long roomId;

    /**
     * Leaves every field at its default, as the JSON constructor also does when given null.
     */
    public RoomReputation(){}

    public RoomReputation(JSONObject jsonobj){
        if(null != jsonobj){
            // optString yields an empty string for a missing key, so name, logo and reputationDesc
            // are non-null after parsing a non-null object. type_b is the exception.
            this.name = jsonobj.optString("name");
            this.logo = jsonobj.optString("logo");
            this.reputationDesc = jsonobj.optString("reputationDesc");
            this.type_a = jsonobj.optInt("type_a");
            this.memberCount = jsonobj.optInt("memberCount");
            this.hideDynFlag = jsonobj.optInt("hideDynFlag");
            this.reputationLevel = jsonobj.optInt("reputationLevel");
            this.peivacy = jsonobj.optInt("peivacy");
            // roomId is read only from "roomId", with no "roomid" fallback.
            this.roomId = jsonobj.optLong("roomId");
            JSONObject jsonRoom = jsonobj.optJSONObject("roomName");
            // type_b is null, not empty, when "roomName" is missing or is not an object. Example:
            // {"roomName":{"type_b":"x"}} gives "x", while {"roomName":"x"} gives null.
            this.type_b = null != jsonRoom ? jsonRoom.optString("type_b") : null;

        }
    }

    public static List<RoomReputation> getRoomInfoList(JSONArray jsonArray) {
        List<RoomReputation> roomInfos = new ArrayList<>();
        if(null != jsonArray){
            for(int i=0;i<jsonArray.length();i++){
                // A non-object element gives null here and still adds an entry with default
                // fields, so the list length matches the array. A null array gives an empty list.
                JSONObject obj = jsonArray.optJSONObject(i);
                RoomReputation roomInfo = new RoomReputation(obj);
                roomInfos.add(roomInfo);
            }
        }
        return roomInfos;
    }

    public int getHideDynFlag() {
        return hideDynFlag;
    }

    public String getLogo() {
        return logo;
    }
    public int getMemberCount() {
        return memberCount;
    }
    public String getName() {
        return name;
    }

    public int getPeivacy() {
        return peivacy;
    }

    public String getReputationDesc() {
        return reputationDesc;
    }

    public int getReputationLevel() {
        return reputationLevel;
    }

    public long getRoomId() {
        return roomId;
    }
    public int getType_a() {
        return type_a;
    }

    public String getType_b() {
        return type_b;
    }

    public void setHideDynFlag(int hideDynFlag) {
        this.hideDynFlag = hideDynFlag;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPeivacy(int peivacy) {
        this.peivacy = peivacy;
    }

    public void setReputationDesc(String reputationDesc) {
        this.reputationDesc = reputationDesc;
    }

    public void setReputationLevel(int reputationLevel) {
        this.reputationLevel = reputationLevel;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setType_a(int type_a) {
        this.type_a = type_a;
    }

    public void setType_b(String type_b) {
        this.type_b = type_b;
    }


}
