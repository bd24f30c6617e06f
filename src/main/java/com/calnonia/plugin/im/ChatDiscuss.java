/*
 * Models a discussion (circle chat) room, filled from a server JSON object by reading named keys
 * through JsonReflector, with setters for later edits. The creator id comes from the key
 * "accountId", not "creatorId". The online ids and online logos are not read from the JSON and get
 * values only through their setters.
 */
package com.calnonia.plugin.im;

import com.calnonia.util.JsonReflector;

import java.io.Serializable;

import org.json.JSONObject;

public class ChatDiscuss implements Serializable {
	private static final long serialVersionUID = 0L;
	/**
	 * Two ids are kept: id comes from the key "id" and roomId from "roomId", and this class does
	 * not relate them to each other.
	 */
	private long id;
	private long creatorId;
	private String creatorName;
	private int onlineCount;
	private long createTime;
	private String name;
	private String logo;
	private int end;
	private long roomId;
	private String onlineIds;
	private String onlineLogos;
	private boolean defaultFlag;// 是否为默认圈聊

	public ChatDiscuss(JSONObject data) {
		// Each value is requested as a boxed type (Long, Integer, Boolean) and assigned to a
		// primitive field, so it is unboxed on assignment.
		creatorId = JsonReflector.extractValue(data, "accountId",Long.class);
		onlineCount = JsonReflector.extractValue(data, "onlineCount",
				Integer.class);
		createTime = JsonReflector.extractValue(data, "createTime",
				Long.class);
		name = JsonReflector.extractValue(data, "name", String.class);
		logo = JsonReflector.extractValue(data, "logo", String.class);
		end = JsonReflector.extractValue(data, "end", Integer.class);
		id = JsonReflector.extractValue(data, "id", Long.class);
		roomId = JsonReflector.extractValue(data, "roomId", Long.class);
		defaultFlag = JsonReflector.extractValue(data, "defaultFlag",
				Boolean.class);
		// creatorName is read last and, like name and logo, stays a plain string with no URL or
		// format conversion here.
		creatorName = JsonReflector.extractValue(data, "creatorName",
				String.class);
	}

	public void setCreatorId(long creatorId) {
		this.creatorId = creatorId;
	}

	public void setOnlineCount(int onlineCount) {
		this.onlineCount = onlineCount;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public long getCreatorId() {
		return creatorId;
	}

	public int getOnlineCount() {
		return onlineCount;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public int getEnd() {
		return end;
	}

	public long getId() {
		return id;
	}

	public long getRoomId() {
		return roomId;
	}

	public boolean isDefaultFlag() {
		return defaultFlag;
	}

	public void setDefaultFlag(boolean defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	public String getOnlineIds() {
		return onlineIds;
	}

	public void setOnlineIds(String onlineIds) {
		this.onlineIds = onlineIds;
	}

	public String getOnlineLogos() {
		return onlineLogos;
	}

	public void setOnlineLogos(String onlineLogos) {
		this.onlineLogos = onlineLogos;
	}
}
