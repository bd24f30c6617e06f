/*
 * Parses a room description from JSON and turns a JSON array into a list of such rooms.
 * Descriptive fields come from a nested "roomdescrib" object when one exists and otherwise from
 * the top level.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomInfo implements Serializable {


	private static final long serialVersionUID = 0L;
	private String type_b;
    private String name;
    private int type_a;
    private int privacy;
    private long roomId;

    public RoomInfo(JSONObject jsonobj){
        // A null object leaves every field at its default: strings null, numbers 0.
        if(null != jsonobj){
        	JSONObject jsonRoom = jsonobj.optJSONObject("roomdescrib");
        	if(null == jsonRoom){
        		jsonRoom = jsonobj;
        	}
            this.type_b = jsonRoom.optString("type_b");
            this.name = jsonRoom.optString("name");
            this.type_a = jsonRoom.optInt("type_a");
            this.privacy = jsonRoom.optInt("privacy");
            // The id is always read from the outer object: "roomid" first, then "roomId" when that
            // gave 0. Example: {"roomdescrib":{"name":"A"},"roomId":42} yields name A and roomId
            // 42.
            long id = jsonobj.optLong("roomid");
            if(id == 0){
            	id = jsonobj.optLong("roomId");
            }
            this.roomId = id;
        }
    }

    public static List<RoomInfo> getRoomInfoList(JSONArray jsonArray) {
        List<RoomInfo> roomInfos = new ArrayList<>();
        if(null != jsonArray){
            for(int i=0;i<jsonArray.length();i++){
                // A non-object element gives null here and still adds a default RoomInfo, so the
                // list length always matches the array. A null array yields an empty list.
                JSONObject obj = jsonArray.optJSONObject(i);
                RoomInfo roomInfo = new RoomInfo(obj);
                roomInfos.add(roomInfo);
            }
        }
        return roomInfos;
    }
    public String getName() {
        return name;
    }

    public int getPrivacy() {
        return privacy;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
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
