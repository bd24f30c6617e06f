/*
 * Holds one invite-code record that can appear in a list or a search result through ListItem and
 * SearchLineItem. The JSON constructor fills most fields from one object. source is never read
 * from JSON; only its setter assigns it. The no-argument constructor plus the setters build a
 * record by hand.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.core.model.BaseBean;
import com.calnonia.core.model.ListItem;
import com.calnonia.core.model.SearchLineItem;

import java.io.Serializable;

import org.json.JSONObject;

public class InviteCode extends BaseBean implements ListItem,
		SearchLineItem,Serializable {
	private static final long serialVersionUID = 0;
	private String icid,lockedCode;
	/**
	 * Unlike IMHistory, the defaults turn the thick bottom line on and the thin one off.
	 */
	private boolean hasBottomLine = false, hasBottomThickLine = true;
	private long usedTime,createTime,usedAid, aid,lockedTime;
	private int source, status;

	public InviteCode() {
	}

	public long getAid() {
		return aid;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getIcid() {
		return icid;
	}

	public String getLockedCode() {
		return lockedCode;
	}

	public long getLockedTime() {
		return lockedTime;
	}

	public int getSource() {
		return source;
	}

	public int getStatus() {
		return status;
	}

	public long getUsedAid() {
		return usedAid;
	}

	public long getUsedTime() {
		return usedTime;
	}

	@Override
	public int getItemPosition() {
		// Item position, item type and search type are all fixed at 0, and setItemPosition ignores
		// its argument, so a position cannot be stored.
		return 0;
	}

	@Override
	public int getItemType() {
		return 0;
	}

	@Override
	public int getSearchType() {
		return 0;
	}

	@Override
	public boolean hasThickBottomLine() {
		return hasBottomThickLine;
	}

	@Override
	public boolean hasThinBottomLine() {
		return hasBottomLine;
	}

	@Override
	public void setItemPosition(int itemPosition) {
	}

	public void setAid(long aid) {
		this.aid = aid;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	@Override
	public void setHasBottomThickLine(boolean hasBottomThickLine) {
		this.hasBottomThickLine = hasBottomThickLine;
	}

	@Override
	public void setHasBottomThinLine(boolean hasBottomThinLine) {
		this.hasBottomLine = hasBottomThinLine;
	}

	public void setIcid(String icid) {
		this.icid = icid;
	}

	public void setLockedCode(String lockedCode) {
		this.lockedCode = lockedCode;
	}

	public void setLockedTime(long lockedTime) {
		this.lockedTime = lockedTime;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUsedAid(long usedAid) {
		this.usedAid = usedAid;
	}

	public void setUsedTime(long usedTime) {
		this.usedTime = usedTime;
	}

	/**
	 * json must not be null, since it is read without a check.
	 */
	public InviteCode(JSONObject json) {
		// The code's identifier comes from the JSON key "id" and is stored as icid. optString
		// gives an empty string for a missing key, and optLong and optInt give 0.
		this.icid = json.optString("id");
		this.usedTime = json.optLong("usedTime");
		this.createTime = json.optLong("createTime");
		this.lockedCode = json.optString("lockedCode");
		this.usedAid = json.optLong("usedAid");
		this.aid = json.optLong("aid");
		this.lockedTime = json.optLong("lockedTime");
		this.status = json.optInt("status");
	}

}
