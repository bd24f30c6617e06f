/*
 * Serializable holder of a home's id, display name and type; the name defaults to the literal "圈子"
 * until setHomeName replaces it, while id and type start at 0.
 */
package com.calnonia.plugin.model;

import java.io.Serializable;

public class MiniHomeInfoInPlugin implements Serializable {
	private static final long serialVersionUID = 0L;
	private long homeId;
	private String homeName = "圈子";
	private int homeType;

	public long getHomeId() {
		return homeId;
	}

	public String getHomeName() {
		return homeName;
	}

	public int getHomeType() {
		return homeType;
	}

	public void setHomeId(long homeId) {
		this.homeId = homeId;
	}

	public void setHomeName(String homeName) {
		this.homeName = homeName;
	}

	public void setHomeType(int homeType) {
		this.homeType = homeType;
	}
}
