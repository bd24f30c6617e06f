/*
 * Represents one search-result line for chat history and implements SearchLineItem so that a list
 * can render it. Callers fill it through setters; no constructor reads JSON. getDisplayStr chooses
 * its text from searchResultCount and currentDisplayIM. The two bottom-line flags are read and
 * written through the interface methods.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.core.model.SearchLineItem;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImConversationHelper;

import java.io.Serializable;

public class IMHistory implements SearchLineItem, Serializable {
	private int searchResultCount;
	private String name;
	private String logo;
	private IM currentDisplayIM;
	private long groupId;
	private int privacy;
	/**
	 * searchKey starts as an empty string rather than null.
	 */
	private String searchKey = "";
	/**
	 * By default a thin bottom line is on and a thick one is off.
	 */
	private boolean hasBottomLine = true, hasBottomThickLine = false;
	private long rids;
	private long roomId;

	public IMHistory() {
	}

	public IM getCurrentDisplayIM() {
		return currentDisplayIM;
	}

	/**
	 * When there is exactly one result and a stored message, the text is that message's summary
	 * with its sender, built by ImConversationHelper. Any other case, including a count of 0 or a
	 * count of 1 with no message, gives the count followed by a fixed suffix; for example, 3 gives
	 * "3条相关的聊天记录".
	 */
	public String getDisplayStr() {
		if (this.searchResultCount == 1 && currentDisplayIM != null) {
			return ImConversationHelper.getMessageSummaryWithSender(currentDisplayIM,
					true);
		} else {
			return this.searchResultCount + "条相关的聊天记录";
		}
	}

	public long getGroupId() {
		return groupId;
	}

	@Override
	public long getId() {
		// This always returns 0, so every instance reports the same id. getItemPosition also
		// returns 0, and setItemPosition discards its argument.
		return 0;
	}

	@Override
	public int getItemPosition() {
		return 0;
	}

	@Override
	public int getItemType() {
		// Item type 2000 and search type 25 are fixed constants shared by every instance.
		return 2000;
	}

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public int getPrivacy() {
		return privacy;
	}

	public long getRids() {
		return rids;
	}

	public long getRoomId() {
		return roomId;
	}

	public String getSearchKey() {
		return searchKey;
	}

	public int getSearchResultCount() {
		return searchResultCount;
	}

	@Override
	public int getSearchType() {
		return 25;
	}

	@Override
	public boolean hasThickBottomLine() {
		return hasBottomThickLine;
	}

	@Override
	public boolean hasThinBottomLine() {
		return hasBottomLine;
	}

	public void setCurrentDisplayIM(IM currentDisplayIM) {
		this.currentDisplayIM = currentDisplayIM;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	@Override
	public void setHasBottomThickLine(boolean hasBottomThickLine) {
		this.hasBottomThickLine = hasBottomThickLine;
	}

	@Override
	public void setHasBottomThinLine(boolean hasBottomLine) {
		this.hasBottomLine = hasBottomLine;
	}

	@Override
	public void setItemPosition(int itemPosition) {

	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrivacy(int privacy) {
		this.privacy = privacy;
	}

	public void setRids(long rids) {
		this.rids = rids;
	}

	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	public void setSearchResultCount(int searchResultCount) {
		this.searchResultCount = searchResultCount;
	}

}
