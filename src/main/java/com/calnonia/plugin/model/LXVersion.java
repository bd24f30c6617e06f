/*
 * Holds the update-check response for a newer app version, filled once from a JSONObject and then
 * read or overwritten through plain getters and setters. Every key is read with org.json's opt
 * methods, so a missing or mistyped key leaves 0 for int fields and an empty string for String
 * fields instead of throwing. Sizes, time, force and expiry stay as the raw strings from the
 * response and are not parsed into numbers or booleans.
 */
package com.calnonia.plugin.model;

import java.io.Serializable;

import org.json.JSONObject;

public class LXVersion implements Serializable {

	private static final long serialVersionUID = 0L;
	private String updateLog; // 更新记录
	private String latestVersionName;
	private String latestVersionSize; // 最新版本文件的字节数
	private String latestVersionTime;
	private long minSpaceRequiredToInstall; // 安装更新包需要的最小空间
	/**
	 * Kept as the raw string from the "force" key, separate from the numeric mustUpdate flag; the
	 * class does not relate the two.
	 */
	private String force;
	private int mustUpdate; // 是否强制更新
	private int latestVersionId;
	private String isExpiry;
	private int isCompleteUpdate; // 是否是完整包更新
	private String updateUrl; // 升级包下载地址
	private String patchFileSize;

	/**
	 * Expects a non-null JSONObject; each field is looked up by a key matching its name, so a
	 * response with no "mustUpdate" key yields mustUpdate 0.
	 */
	public LXVersion(JSONObject json) {
		latestVersionId = json.optInt("latestVersionId");
		updateLog = json.optString("updateLog");
		latestVersionName = json.optString("latestVersionName");
		latestVersionSize = json.optString("latestVersionSize");
		latestVersionTime = json.optString("latestVersionTime");
		isCompleteUpdate = json.optInt("isCompleteUpdate");
		force = json.optString("force");
		updateUrl = json.optString("updateUrl");
		patchFileSize = json.optString("patchFileSize");
		mustUpdate = json.optInt("mustUpdate");
		isExpiry = json.optString("isExpiry");
		patchFileSize = json.optString("patchFileSize");
		// Not read from the JSON: every parsed instance starts with this fixed value, and only
		// setMinSpaceRequiredToInstall changes it.
		minSpaceRequiredToInstall = 15;
	}

	public String getForce() {
		return force;
	}

	public int getIsCompleteUpdate() {
		return isCompleteUpdate;
	}

	public int getLatestVersionId() {
		return latestVersionId;
	}

	public String getLatestVersionName() {
		return latestVersionName;
	}

	public String getLatestVersionSize() {
		return latestVersionSize;
	}

	public String getLatestVersionTime() {
		return latestVersionTime;
	}

	public long getMinSpaceRequiredToInstall() {
		return minSpaceRequiredToInstall;
	}

	public int getMustUpdate() {
		return mustUpdate;
	}

	public String getPatchFileSize() {
		return patchFileSize;
	}

	public String getUpdateLog() {
		return updateLog;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setForce(String force) {
		this.force = force;
	}

	public void setIsCompleteUpdate(int isCompleteUpdate) {
		this.isCompleteUpdate = isCompleteUpdate;
	}

	public void setLatestVersionId(int latestVersionId) {
		this.latestVersionId = latestVersionId;
	}

	public void setLatestVersionName(String latestVersionName) {
		this.latestVersionName = latestVersionName;
	}

	public void setLatestVersionSize(String latestVersionSize) {
		this.latestVersionSize = latestVersionSize;
	}

	public void setLatestVersionTime(String latestVersionTime) {
		this.latestVersionTime = latestVersionTime;
	}

	public void setMinSpaceRequiredToInstall(long minSpaceRequiredToInstall) {
		this.minSpaceRequiredToInstall = minSpaceRequiredToInstall;
	}

	public void setMustUpdate(int mustUpdate) {
		this.mustUpdate = mustUpdate;
	}

	public void setPatchFileSize(String patchFileSize) {
		this.patchFileSize = patchFileSize;
	}

	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

}
