/*
 * Holds one serializable record that links a "from" id and profile to a "to" id and profile, along
 * with counts, a time, ids, two int codes and an extra JSON string. The JSON constructor copies
 * each key once. The no-argument constructor and the setters let callers build or change a record
 * by hand. HeartbeatPageHome builds these for its "recentdo" entry and for each element of
 * "lovemostlist".
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartbeatRecordModel implements Serializable {
	private static final long serialVersionUID = 0L;
	private long addTime;
	private long opTimes;
	private long maxopTimes;
	private long sumofop;
	private long toAid;
	private long fromAid;
	private String extJson;
	private int subType;
	private int type;
    private long id;
	private long roomId;
	private SimpleProfile toprofile,fromprofile;
	
	public HeartbeatRecordModel()
    {
    }

	/**
	 * A null json leaves all fields at their defaults. optLong and optInt give 0 for a missing or
	 * non-numeric key, and optString gives an empty string for a missing key, so with a non-null
	 * json a missing "extJson" becomes "" rather than null.
	 */
	public HeartbeatRecordModel(JSONObject json) throws JSONException {
		 if (json != null) {
			 this.addTime=json.optLong("addTime");
			 this.opTimes=json.optLong("opTimes");
			 this.maxopTimes=json.optLong("maxopTimes");
			 this.sumofop=json.optLong("sumofop");
			 this.toAid=json.optLong("toAid");
	         this.fromAid=json.optLong("fromAid");
	         // extJson keeps the raw text; nothing in this class parses it.
	         this.extJson=json.optString("extJson");
	         this.subType=json.optInt("subType");
	         this.type=json.optInt("type");
	         this.id=json.optLong("id");
	         this.roomId=json.optLong("roomId");
	         // optJSONObject returns null for a missing key or a non-object value, so
	         // newInstanceWithStr receives null in those cases. How that method handles null
	         // decides what fromprofile and toprofile hold.
	         this.fromprofile= SimpleProfile.newInstanceWithStr(json.optJSONObject("fromprofile"));
	         this.toprofile= SimpleProfile.newInstanceWithStr(json.optJSONObject("toprofile"));
	    }
	}

	public long getAddTime() {
		return addTime;
	}

	public String getExtJson() {
		return extJson;
	}

	public long getFromAid() {
		return fromAid;
	}

	public SimpleProfile getFromprofile() {
		return fromprofile;
	}

	public long getId() {
		return id;
	}

	public long getMaxopTimes() {
		return maxopTimes;
	}

	public long getOpTimes() {
		return opTimes;
	}

	public long getRoomId() {
		return roomId;
	}

	public int getSubType() {
		return subType;
	}

	public long getSumofop() {
		return sumofop;
	}

	public long getToAid() {
		return toAid;
	}

	public SimpleProfile getToprofile() {
		return toprofile;
	}

	public int getType() {
		return type;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public void setExtJson(String extJson) {
		this.extJson = extJson;
	}

	public void setFromAid(long fromAid) {
		this.fromAid = fromAid;
	}

	public void setFromprofile(SimpleProfile fromprofile) {
		this.fromprofile = fromprofile;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setMaxopTimes(long maxopTimes) {
		this.maxopTimes = maxopTimes;
	}

	public void setOpTimes(long opTimes) {
		this.opTimes = opTimes;
	}

	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public void setSumofop(long sumofop) {
		this.sumofop = sumofop;
	}

	public void setToAid(long toAid) {
		this.toAid = toAid;
	}

	public void setToprofile(SimpleProfile toprofile) {
		this.toprofile = toprofile;
	}

	public void setType(int type) {
		this.type = type;
	}
	
}
