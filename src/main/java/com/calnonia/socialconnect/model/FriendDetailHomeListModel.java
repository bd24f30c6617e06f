/*
 * Holds an icon and a display name read from JSON, with the name taken from the defaultName key;
 * each is an empty string when its key is missing.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;

import org.json.JSONObject;

public class FriendDetailHomeListModel implements Serializable{
	private String icon;// 图标
	private String name;//名字
	
	public FriendDetailHomeListModel(JSONObject jsonObject) {
		this.icon = jsonObject.optString("icon");
		this.name = jsonObject.optString("defaultName");
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}
	
}
