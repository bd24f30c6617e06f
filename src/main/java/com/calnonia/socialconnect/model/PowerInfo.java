/*
 * Carries counters, dates and refresh settings parsed from one server JSON object, plus an
 * optional home and member. The only constructor takes that JSON object, so every instance starts
 * from server data and the setters adjust it afterwards. Numeric keys are read with optInt or
 * optLong, so an absent or non-numeric key leaves 0. The nested home and member are built only
 * when their keys hold JSON objects.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;

import org.json.JSONObject;

public class PowerInfo implements Serializable {

	private static final long serialVersionUID = 0L;


	private long id;
	private long ahid;
	/**
	 * Refresh settings and the date fields below are ints, while every counter in the two groups
	 * is a long.
	 */
	private int refreshWeek;
	private int refreshMonth;
	private int refreshYear;
	private int status;
	private int type;

	private int homeTag;
	private int lastLoginDate;
	private int dayDate;
	private int weekDate;
	private long walletValue;


	/**
	 * The s-prefixed group and the r-prefixed group below each hold the same seven periods (Total,
	 * Week, Day, Year, Month, Value, Max), read from keys named exactly like the fields; the
	 * declaration order differs slightly but does not affect parsing.
	 */
	private long sTotal;
	private long sWeek;
	private long sDay;
	private long sYear;
	private long sMonth;
	private long sValue;
	private long sMax;

	private long rTotal;
	private long rWeek;
	private long rYear;
	private long rDay;
	private long rMonth;
	private long rValue;
	private long rMax;

	/**
	 * Read with optInt, so a missing key yields 0, which looks the same as no change.
	 */
	private int changedRanking;//战力排名变化的值.


	/**
	 * homeInfo and member stay null unless the JSON holds objects under home and profileSimple.
	 */
	private VirtualHomeInfo homeInfo;
	private VirtualHomeMember member;

	public long getAhid() {
		return ahid;
	}

	public int getChangedRanking() {
		return changedRanking;
	}

	public int getDayDate() {
		return dayDate;
	}

	public VirtualHomeInfo getHomeInfo() {
		return homeInfo;
	}

	public int getHomeTag() {
		return homeTag;
	}

	public long getId() {
		return id;
	}

	public int getLastLoginDate() {
		return lastLoginDate;
	}

	public VirtualHomeMember getMember() {
		return member;
	}

	public int getRefreshMonth() {
		return refreshMonth;
	}

	public int getRefreshWeek() {
		return refreshWeek;
	}

	public int getRefreshYear() {
		return refreshYear;
	}

	public int getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public long getWalletValue() {
		return walletValue;
	}

	public int getWeekDate() {
		return weekDate;
	}

	/**
	 * Accessors keep the field's lowercase prefix right after get or set, as in getrDay and
	 * setsTotal.
	 */
	public long getrDay() {
		return rDay;
	}

	public long getrMax() {
		return rMax;
	}

	public long getrMonth() {
		return rMonth;
	}

	public long getrTotal() {
		return rTotal;
	}

	public long getrValue() {
		return rValue;
	}

	public long getrWeek() {
		return rWeek;
	}

	public long getrYear() {
		return rYear;
	}

	public long getsDay() {
		return sDay;
	}

	public long getsMax() {
		return sMax;
	}

	public long getsMonth() {
		return sMonth;
	}

	public long getsTotal() {
		return sTotal;
	}

	public long getsValue() {
		return sValue;
	}

	public long getsWeek() {
		return sWeek;
	}

	public long getsYear() {
		return sYear;
	}

	public void setAhid(long ahid) {
		this.ahid = ahid;
	}

	public void setChangedRanking(int changedRanking) {
		this.changedRanking = changedRanking;
	}

	public void setDayDate(int dayDate) {
		this.dayDate = dayDate;
	}

	public void setHomeInfo(VirtualHomeInfo homeInfo) {
		this.homeInfo = homeInfo;
	}

	public void setHomeTag(int homeTag) {
		this.homeTag = homeTag;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLastLoginDate(int lastLoginDate) {
		this.lastLoginDate = lastLoginDate;
	}

	public void setMember(VirtualHomeMember member) {
		this.member = member;
	}

	public void setRefreshMonth(int refreshMonth) {
		this.refreshMonth = refreshMonth;
	}

	public void setRefreshWeek(int refreshWeek) {
		this.refreshWeek = refreshWeek;
	}

	public void setRefreshYear(int refreshYear) {
		this.refreshYear = refreshYear;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setWalletValue(long walletValue) {
		this.walletValue = walletValue;
	}

	public void setWeekDate(int weekDate) {
		this.weekDate = weekDate;
	}

	public void setrDay(long rDay) {
		this.rDay = rDay;
	}

	public void setrMax(long rMax) {
		this.rMax = rMax;
	}

	public void setrMonth(long rMonth) {
		this.rMonth = rMonth;
	}

	public void setrTotal(long rTotal) {
		this.rTotal = rTotal;
	}

	public void setrValue(long rValue) {
		this.rValue = rValue;
	}

	public void setrWeek(long rWeek) {
		this.rWeek = rWeek;
	}

	public void setrYear(long rYear) {
		this.rYear = rYear;
	}

	public void setsDay(long sDay) {
		this.sDay = sDay;
	}

	public void setsMax(long sMax) {
		this.sMax = sMax;
	}

	public void setsMonth(long sMonth) {
		this.sMonth = sMonth;
	}

	public void setsTotal(long sTotal) {
		this.sTotal = sTotal;
	}

	public void setsValue(long sValue) {
		this.sValue = sValue;
	}

	public void setsWeek(long sWeek) {
		this.sWeek = sWeek;
	}

	public void setsYear(long sYear) {
		this.sYear = sYear;
	}

	/**
	 * object must be non-null; each key is read on its own, so a partial response still yields an
	 * instance with zeros for what is missing. For example {"sDay": 5} gives sDay 5 and every
	 * other counter 0.
	 */
	public PowerInfo(JSONObject object) {
		id = object.optLong("id");
		ahid = object.optLong("ahid");
		refreshWeek = object.optInt("refreshWeek");
		refreshMonth = object.optInt("refreshMonth");
		refreshYear = object.optInt("refreshYear");
		status = object.optInt("status");
		type = object.optInt("type");

		homeTag = object.optInt("homeTag");
		lastLoginDate = object.optInt("lastLoginDate");
		dayDate = object.optInt("dayDate");
		weekDate = object.optInt("weekDate");
		walletValue = object.optLong("walletValue");


		sTotal = object.optLong("sTotal");
		sWeek = object.optLong("sWeek");
		sDay = object.optLong("sDay");
		sYear = object.optLong("sYear");
		sMonth = object.optLong("sMonth");
		sValue = object.optLong("sValue");
		sMax = object.optLong("sMax");

		rTotal = object.optLong("rTotal");
		rWeek = object.optLong("rWeek");
		rYear = object.optLong("rYear");
		rDay = object.optLong("rDay");
		rMonth = object.optLong("rMonth");
		rValue = object.optLong("rValue");
		rMax = object.optLong("rMax");

		changedRanking = object.optInt("changedRanking");

		if(object.optJSONObject("home") != null){
			homeInfo = new VirtualHomeInfo(object.optJSONObject("home"));
		}

		if(object.optJSONObject("profileSimple") != null){
			// Uses the one-argument VirtualHomeMember constructor, fed only profileSimple.
			member = new VirtualHomeMember(object.optJSONObject("profileSimple"));
		}
	}

}
