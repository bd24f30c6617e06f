/*
 * Holds a shared link parsed from JSON, with getters that clean it up for display. They strip
 * "<br>" markers, give image paths recognised as image files the web host prefix, and derive a
 * missing title from the content.
 */
package com.calnonia.plugin.im;

import app.constants.AppUrls;

import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class ShareUrl implements Serializable {
	private static final long serialVersionUID = 0x0000000000000000L;

	private String url;
	private String title;
	private String content;
	private String image;
	private int type;
	private int status;
	private long createTime;

	public ShareUrl() {
	}

	/**
	 * jsonInfo must not be null; optString yields an empty string for any missing key.
	 */
	public ShareUrl(JSONObject jsonInfo) {
		url = jsonInfo.optString("url");
		title = jsonInfo.optString("title");
		content = jsonInfo.optString("content");
		image = getImage(jsonInfo.optString("image"));
		type = jsonInfo.optInt("type");
		status = jsonInfo.optInt("status");
		createTime = jsonInfo.optLong("createTime");
	}

	public String getContent() {
		return StringUtil.isNotBlank(content) ? content.replace("<br>", "") : "";
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getImage() {
		return image;
	}

	/**
	 * Blank input gives "", and a path recognised as an image file gets the web host prepended.
	 * Anything else, or any exception, returns the input unchanged.
	 */
	public String getImage(String img) {
		try {
			if (StringUtil.isBlank(img)) {
				return "";
			} else if (ImageUrlUtil.isImageFile(img)) {
				return AppUrls.webHost + img;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return img;
	}

	public int getStatus() {
		return status;
	}

	public String getTitle() {
		// Content longer than 30 characters is cut to its first 25 plus "...", so 40 characters
		// become 28. Content of 30 or fewer is used whole, and when both are blank a fixed
		// placeholder is returned.
		if (StringUtil.isNotBlank(title)) {
			return StringUtil.isNotBlank(title) ? title.replace("<br>", "") : "";
		} else {
			if (StringUtil.isNotBlank(getContent())) {
				if (getContent().length() > 30) {
					return getContent().substring(0, 25) + "...";
				} else {
					return getContent();
				}
			}
			return "标题";
		}
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(long createTime) {
		// Only the first non-zero time sticks; once it is set, later calls are ignored.
		if (this.createTime == 0) {
			this.createTime = createTime;
		}
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
