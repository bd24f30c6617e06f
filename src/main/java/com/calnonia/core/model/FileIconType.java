/*
 * Pairs a file suffix with an icon name, built either from two strings or from a JSON object whose
 * "type" key supplies the suffix. The optString calls give an empty string for missing keys,
 * matching the field defaults.
 */
package com.calnonia.core.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 文件图标相关数据模型
 */
public class FileIconType implements Serializable {

	private static final long serialVersionUID = 0L;

	/**
	 * The JSON object must not be null; the field initializers run before this body, so these
	 * assignments replace the empty defaults.
	 */
	public FileIconType(JSONObject jsonObject) {
		super();
		suffix = jsonObject.optString("type");
		icon = jsonObject.optString("icon");
	}

	/**
	 * Null arguments replace the empty-string defaults with null.
	 */
	public FileIconType(String suffix, String icon) {
		super();
		this.suffix = suffix;
		this.icon = icon;
	}

	private String icon = "";
	private String suffix = "";

	public String getIcon() {
		return icon;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

}
