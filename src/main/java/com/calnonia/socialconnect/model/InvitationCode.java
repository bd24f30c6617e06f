/*
 * Holds one invitation entry read from a JSON object, with an optional nested "profileSimple"
 * object supplying the name and image. No setters exist except for inviteCodeIndex, so that is the
 * only field that can change after construction, and only the setter assigns it.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;

import org.json.JSONObject;

/**邀请码*/
public class InvitationCode implements Serializable{
	
	private static final long serialVersionUID = 0L;
	private String parentCode,id,img,name;
	private int usedNum;
    private int type;
    private int status;
	private int index;
	private long aid;
	private int inviteCodeIndex;

	/**
	 * json must not be null. Missing string keys give empty strings and missing numeric keys give
	 * 0.
	 */
	public InvitationCode(JSONObject json) {
		this.parentCode=json.optString("parentCode");
		this.id =json.optString("id");
		// usedNum is read from the key "fansCount".
		this.usedNum=json.optInt("fansCount");
		this.type= json.optInt("type");
		this.status=json.optInt("status");
		this.index=json.optInt("index");
		this.aid=json.optLong("aid");
		// optJSONObject returns null for a missing key or a JSON null value, so both are
		// skipped here.
		if (json.optJSONObject("profileSimple") != null){
			JSONObject options = json.optJSONObject("profileSimple");
			// Without profileSimple, name and img stay null rather than empty strings.
			this.name =options.optString("name");
			this.img =options.optString("logo");
		}
	}

	public long getAid() {
		return aid;
	}

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public int getIndex() {
		return index;
	}

	public int getInviteCodeIndex() {
		return inviteCodeIndex;
	}

	public String getName() {
		return name;
	}

	public String getParentCode() {
		return parentCode;
	}

	public int getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public int getUsedNum() {
		return usedNum;
	}

	public void setInviteCodeIndex(int inviteCodeIndex) {
		this.inviteCodeIndex = inviteCodeIndex;
	}

	
}
