/*
 * Reputation is a serializable model of a group-like entry with a reputation level and
 * description. It is built from one JSON object, or as a list from a JSON array through
 * getReputationList, and each field defaults when its key is missing.
 */
package com.calnonia.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Reputation implements Serializable {

	private static final long serialVersionUID = 0L;

	private int hideDynFlag;
	private int memberCount;
	private int reputationLevel; // 口碑等级
	private String reputationDesc; // 口碑描述
	private long roomId;
	private String name;
	private int privacy;

	/**
	 * A null json leaves 0 in every number and null in both strings. With an object, missing
	 * string keys become empty strings instead.
	 */
	public Reputation(JSONObject json) {
		if (json != null) {
			this.memberCount = json.optInt("memberCount");
			this.reputationLevel = json.optInt("reputationLevel");
			this.reputationDesc = json.optString("reputationDesc");
			this.roomId = json.optLong("roomId");
			this.name = json.optString("name");
			this.privacy = json.optInt("privacy");
			this.hideDynFlag = json.optInt("hideDynFlag");
		}
	}

	/**
	 * Always returns a new mutable list, which is empty for a null array. Each array slot gives
	 * one entry, so the sizes match. A slot that is not an object produces a default-only
	 * Reputation through the null branch of the constructor. For example, [{...}, 5] gives two
	 * entries, and the second has all fields at their defaults.
	 */
	public static List<Reputation> getReputationList(JSONArray jsonArray) {
		List<Reputation> nearbyGroupList = new ArrayList<Reputation>();
		Reputation reputation;
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject NearbyGroupListJson = jsonArray.optJSONObject(i);
				reputation = new Reputation(NearbyGroupListJson);
				nearbyGroupList.add(reputation);
			}
		}
		return nearbyGroupList;
	}

	public int getHideDynFlag() {
		return hideDynFlag;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public String getName() {
		return name;
	}

	public int getPrivacy() {
		return privacy;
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

	public void setHideDynFlag(int hideDynFlag) {
		this.hideDynFlag = hideDynFlag;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrivacy(int privacy) {
		this.privacy = privacy;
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
}
