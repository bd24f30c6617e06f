/*
 * Hobby tag built from JSON whose "hobby" value is decoded from Base64. It implements
 * SearchLineItem with fixed answers: search type, position and both bottom-line queries return 0
 * or false, and their setters ignore their input. getItemType returns whatever setItemType stored,
 * because the support check accepts every value.
 */
package com.calnonia.core.model;

import android.util.Base64;

import java.io.Serializable;

import org.json.JSONObject;

public class InterestTag extends BaseBean implements SearchLineItem,
		Serializable {

	private String hobby;
	private long createTime;

	private int likeCount;

	public InterestTag() {
		super();
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getHobby() {
		return hobby;
	}
	/**
	 * isSupportThisType always returns true, so this returns itemType unchanged, -1 until
	 * setItemType is called.
	 */
	@Override
	public int getItemType() {
		if (isSupportThisType(itemType)) {
			return itemType;
		} else {
			return 0;
		}
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	/**
	 * A null object leaves every field at its default: hobby null, counts 0 and itemType -1.
	 */
	public InterestTag(JSONObject jsonObject) {
		super();
		if (jsonObject != null){
			this.hobby = jsonObject.optString("hobby");
			try {
				// If the text is not valid Base64, decode throws, the catch swallows it, and hobby
				// keeps the raw string. A missing key gives "", which decodes to an empty string.
				// new String uses the platform default charset.
				byte[] data = Base64.decode(hobby, Base64.DEFAULT);
				this.hobby = new String(data);
			} catch (Exception e) {

			}
			this.likeCount = jsonObject.optInt("likeCount");
			this.createTime = jsonObject.optLong("createTime");
		}

	}

	/**
	 * Default -1 marks an item type that has not been set.
	 */
	private int itemType = -1;

	/**
	 * Accepts every value; getItemType depends on this check.
	 */
	public static boolean isSupportThisType(int itemType) {
		return true;
	}

	@Override
	public int getSearchType() {
		return 0;
	}

	@Override
	public void setHasBottomThickLine(boolean isBottomThickLine) {

	}

	@Override
	public boolean hasThickBottomLine() {
		return false;
	}

	@Override
	public boolean hasThinBottomLine() {
		return false;
	}

	@Override
	public int getItemPosition() {
		return 0;
	}

	@Override
	public void setItemPosition(int itemPosition) {

	}

	@Override
	public void setHasBottomThinLine(boolean bottomThinLine) {

	}
}
