/*
 * Holds a name, an id, a time and a message, filled by setters or from a JSON object.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;

import org.json.JSONObject;

public class TimeAddress implements Serializable {

	private static final long serialVersionUID = 0L;
	private String personName;
	private long aid;
	private long time;
	private String msg;

	public TimeAddress(){}

	public long getAid() {
		return aid;
	}

	public String getMsg() {
		return msg;
	}

	public String getPersonName() {
		return personName;
	}

	public long getTime() {
		return time;
	}

	public void setAid(long aid) {
		this.aid = aid;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * Only aid, time and msg are read, so personName stays null until set. A null json throws
	 * NullPointerException.
	 */
	public TimeAddress(JSONObject json){
        this.aid = json.optLong("aid");
        this.time = json.optLong("time");
        this.msg = json.optString("msg");
    }

}
