/*
 * Holds one notice built from a JSON object, with setters for the few fields a caller may change
 * afterwards. The image field may arrive as a plain path or as a JSON array string whose first
 * entry carries the path. The creator comes from a nested sender object when one is present, and
 * otherwise from the notice object itself.
 */
package com.calnonia.plugin.im;

import com.calnonia.util.StringUtil;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notice implements Serializable {
	private static final long serialVersionUID = 0x0000000000000000L;

	private long id;
	private long roomId;
	private int valid;
	private String picUrl;
	private long ownerId;
	/**
	 * The JSON constructor does not fill this; only setOwnerName sets it.
	 */
	private String ownerName;
	private String title;
	private int type;
	private String detail;
	private long createTime;
	private long editTime;

	/**
	 * This default instance keeps getCreator non-null when the no-arg constructor is used or a
	 * null JSON object is passed.
	 */
	private GroupMember creator = new GroupMember();

	/**
	 * Never read from JSON; it changes only through setRead.
	 */
	private boolean read = false;

	public Notice() {
	}

	public Notice(JSONObject jsonInfo) throws JSONException {
		if (jsonInfo == null) {
			return;
		}
		roomId = jsonInfo.optLong("room_id");
		valid = jsonInfo.optInt("valid");
		picUrl = jsonInfo.optString("image");
		// A non-blank value that does not start with a slash is parsed as an array, so a non-array
		// string makes the constructor throw JSONException. An empty array keeps the raw string.
		if (!picUrl.startsWith("/") && StringUtil.isNotBlank(picUrl)) {
			JSONArray array = new JSONArray(picUrl);
			if (array.length() > 0) {
				JSONObject object = (JSONObject) array.opt(0);
				if (object != null) {
					picUrl = object.optString("filePath");
				}
			}
		}
		createTime = jsonInfo.optLong("ctime");
		editTime = jsonInfo.optLong("editTime");
		ownerId = jsonInfo.optLong("creator_id");
		// The id is read as a long, so ids above the int range are kept whole.
		id = jsonInfo.optLong("id");
		title = jsonInfo.optString("title");
		type = jsonInfo.optInt("type");
		detail = jsonInfo.optString("content");
		// Without a sender object, the member is read from the notice's own fields.
		if (jsonInfo.optJSONObject("sender") == null) {
			creator = new GroupMember(jsonInfo);
		} else {
			creator = GroupMember.newInstanceWithStr(jsonInfo.optJSONObject("sender"));
		}
	}

	public long getCreateTime() {
		return createTime;
	}

	public GroupMember getCreator() {
		return creator;
	}

	public String getDetail() {
		return detail;
	}

	public long getEditTime() {
		return editTime;
	}

	public long getId() {
		return id;
	}

	public long getOwnerId() {
		return ownerId;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public long getRoomId() {
		return roomId;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public int getValid() {
		return valid;
	}

	public boolean isRead() {
		return read;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}
}
