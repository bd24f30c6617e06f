/*
 * Holds four values copied from a JSON object: an id, a creation time, a home id and an int type.
 * Each is read with optLong or optInt, so a missing key gives 0.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;

import org.json.JSONObject;

public class HotRecord implements Serializable {
	private static final long serialVersionUID = 0L;
	private long id;
	private long createTime;
	private int type;
	private long homeId;

	/**
	 * obj must not be null, since it is read without a check. With no other constructor, every
	 * instance comes from JSON.
	 */
	public HotRecord(JSONObject obj) {
		this.id=obj.optLong("id");
		this.createTime=obj.optLong("createTime");
		this.homeId=obj.optLong("homeId");
		this.type=obj.optInt("type");
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getHomeId() {
		return homeId;
	}

	public long getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setHomeId(long homeId) {
		this.homeId = homeId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	
}
