/*
 * Holds one member of an event, read from a JSON object that spreads its data over three nested
 * objects. profileSimple supplies the id, name, logo and gender, homePersonJson supplies the
 * title, and joinInfo supplies the sign and reject flags and the mobile number. Each nested object
 * is optional, and when one is missing its fields get fixed defaults instead.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;

import org.json.JSONObject;

public class EventMember implements Serializable{
	private static final long serialVersionUID = 0L;
	
	private long userId;
	private int gender;
	private String userName;
	private boolean signFlag;
	private boolean rejectFlag;
	private String logo;
	private String title;
	private String mobile;
	
	
	
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public boolean isSignFlag() {
		return signFlag;
	}
	public void setSignFlag(boolean signFlag) {
		this.signFlag = signFlag;
	}
	public boolean isRejectFlag() {
		return rejectFlag;
	}
	public void setRejectFlag(boolean rejectFlag) {
		this.rejectFlag = rejectFlag;
	}
	public String getLogo() {
		return this.logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	/**
	 * This is the only constructor, so every instance starts from JSON; a null argument fails on
	 * the first optJSONObject call.
	 */
	public EventMember(JSONObject jsonObject) {
		JSONObject profileOpt = jsonObject
				.optJSONObject("profileSimple");
		if (profileOpt != null) {
			// The user id is taken from the aid key of profileSimple.
			this.userId = profileOpt.optLong("aid");
			this.userName = profileOpt.optString("name");
			this.logo = profileOpt.optString("logo");
			this.gender = profileOpt.optInt("gender");
		} else {
			// Without profileSimple, id and gender become 0 and the strings become empty, matching
			// what the opt accessors return for missing keys.
			this.userId = 0;
			this.userName = "";
			this.logo = "";
			this.gender = 0;
		}
		JSONObject homePersonJsonOpt = jsonObject.optJSONObject("homePersonJson");
		if(homePersonJsonOpt !=null){
			this.title = homePersonJsonOpt.optString("title");
		}else{
			this.title = "";
		}
		// When joinInfo is absent, both flags default to false and mobile to an empty string, so
		// no String field is left null by this constructor.
		JSONObject joinInfoOpt = jsonObject.optJSONObject("joinInfo");
		if(joinInfoOpt !=null){
			this.signFlag = joinInfoOpt.optBoolean("signFlag");
			this.rejectFlag = joinInfoOpt.optBoolean("rejectFlag");
			this.mobile = joinInfoOpt.optString("mobile");
		}else{
			this.signFlag = false;
			this.rejectFlag = false;
			this.mobile = "";
		}
	}
	
}
