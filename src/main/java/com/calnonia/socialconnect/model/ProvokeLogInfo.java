/*
 * Maps one log entry from a server JSON object into flat fields, copying the logo and name out of
 * the nested toprofile and fromprofile objects.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ProvokeLogInfo implements Serializable {

	private static final long serialVersionUID = 0L;


	private long id;
	/**
	 * The constructor reads no key for title, so it holds null until setTitle is called.
	 */
	private String title;
	private String toLogo;
	private String toName;
	private String fromLogo;
	private String fromName;
	private int subType;
	private int opTimes;
	private long addTime;

	public long getAddTime() {
		return addTime;
	}

	public String getFromLogo() {
		return fromLogo;
	}

	public String getFromName() {
		return fromName;
	}

	public long getId() {
		return id;
	}

	public int getOpTimes() {
		return opTimes;
	}

	public int getSubType() {
		return subType;
	}

	public String getTitle() {
		return title;
	}

	public String getToLogo() {
		return toLogo;
	}

	public String getToName() {
		return toName;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public void setFromLogo(String fromLogo) {
		this.fromLogo = fromLogo;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setOpTimes(int opTimes) {
		this.opTimes = opTimes;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setToLogo(String toLogo) {
		this.toLogo = toLogo;
	}

	public void setToName(String toName) {
		this.toName = toName;
	}

	public ProvokeLogInfo(JSONObject object) {
		id = object.optLong("id");
		// Each side's logo and name are set only when its profile key is present and otherwise
		// stay null; a profile that lacks logo or name gives an empty string from optString.
		if(object.has("toprofile")){
			JSONObject province = object.optJSONObject("toprofile");
			toLogo = province.optString("logo");
			toName = province.optString("name");
		}
		if(object.has("fromprofile")){
			JSONObject province = object.optJSONObject("fromprofile");
			fromLogo = province.optString("logo");
			fromName = province.optString("name");
		}
		// subType, opTimes and addTime default to 0 when absent.
		subType = object.optInt("subType");
		opTimes = object.optInt("opTimes");
		addTime = object.optLong("addTime");
	}

}
