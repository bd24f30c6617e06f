/*
 * QuanType is a serializable type descriptor with a type number, a name, a logo and an
 * active-state logo, built either from plain values or from JSON.
 */
package com.calnonia.core.model;

import java.io.Serializable;

import org.json.JSONObject;

public class QuanType implements Serializable {


	private String logoActive;
	private String logo;
	private int type;
	private String name;

	private static final long serialVersionUID = 0L;

	public QuanType(int type, String name, String logo) {
		this.type = type;
		this.name = name;
		this.logo = logo;
		// With no separate active image given, the normal logo is used for both states.
		this.logoActive = logo;
	}

	/**
	 * The json argument is read directly, so it must not be null. Missing keys give 0 or an empty
	 * string.
	 */
	public QuanType(JSONObject json) {
		this.type = json.optInt("type");
		this.name = json.optString("name");
		this.logo = json.optString("logo");
		// The active logo comes from the "logoNew2" key.
		this.logoActive = json.optString("logoNew2");

	}

	public String getLogo() {
		return logo;
	}

	public String getLogoActive() {
		return logoActive;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setLogoActive(String logoActive) {
		this.logoActive = logoActive;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}

}
