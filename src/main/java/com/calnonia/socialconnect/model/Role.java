/*
 * Extends CloudContact with string, numeric and flag fields plus a list of other Role objects. All
 * of it is plain mutable state that callers fill and read through setters and getters, and apart
 * from the defaults set here no value is derived or checked.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.core.model.CloudContact;

import java.util.ArrayList;

import org.json.JSONObject;

public class Role extends CloudContact{

	private String gtypes;
	private String aTypes;
	private String bTypes;
	private String sceneTypes;
	private String typeRelations;
	/**
	 * Stays null until setRepeatList is called. The setter stores the caller's list itself, so
	 * later changes to that list show through getRepeatList.
	 */
	private ArrayList<Role> repeatList;
	private int score;
	private boolean isMarker;
	private boolean isMyContact;
	private int credit;
	private int constellation;
	private String occupation;
	private String address;
	private String areaCode;
	private long time;
	private double distance;
	private int showFlag;
	/**
	 * Starts at 1 rather than 0, so a Role that was never given a count reports one.
	 */
	private int markerRepeatNum = 1;
	private int gcontrol;
	private String gfreeflower;
	/**
	 * lng and lat default to 0.0, which the getters cannot tell apart from a stored zero.
	 */
	private double lng;
	private double lat;

	public Role() {
		super();
	}

	public Role(JSONObject jsonobj){
		super();

	}

	public String getATypes() {
		return aTypes;
	}

	/**
	 * Overridden with this class's own address field, so on a Role getAddress returns what the
	 * Role's setAddress stored. Whatever CloudContact holds for it is not consulted here.
	 */
	@Override
	public String getAddress() {
		return address;
	}

	/**
	 * Same pattern as address: areaCode reads and writes this class's own field only.
	 */
	@Override
	public String getAreaCode() {
		return areaCode;
	}

	public String getBTypes() {
		return bTypes;
	}

	public int getConstellation() {
		return constellation;
	}

	public int getCredit() {
		return credit;
	}

	public double getDistance() {
		return distance;
	}

	public int getGcontrol() {
		return gcontrol;
	}

	public String getGfreeflower() {
		return gfreeflower;
	}

	public String getGtypes() {
		return gtypes;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public int getMarkerRepeatNum() {
		return markerRepeatNum;
	}

	public String getOccupation() {
		return occupation;
	}

	public ArrayList<Role> getRepeatList() {
		return repeatList;
	}

	public String getSceneTypes() {
		return sceneTypes;
	}

	public int getScore() {
		return score;
	}

	public int getShowFlag() {
		return showFlag;
	}

	public long getTime() {
		return time;
	}

	public String getTypeRelations() {
		return typeRelations;
	}

	public boolean isMarker() {
		return isMarker;
	}

	public boolean isMyContact() {
		return isMyContact;
	}

	public void setATypes(String aTypes) {
		this.aTypes = aTypes;
	}

	@Override
	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setBTypes(String bTypes) {
		this.bTypes = bTypes;
	}

	public void setConstellation(int constellation) {
		this.constellation = constellation;
	}

	public void setCredit(int credit) {
		this.credit = credit;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setGcontrol(int gcontrol) {
		this.gcontrol = gcontrol;
	}

	public void setGfreeflower(String gfreeflower) {
		this.gfreeflower = gfreeflower;
	}

	public void setGtypes(String gtypes) {
		this.gtypes = gtypes;
	}

	public void setIsMyContact(boolean isMyContact) {
		this.isMyContact = isMyContact;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	/**
	 * Writes the flag read by isMarker. The other boolean's setter is named setIsMyContact.
	 */
	public void setMarker(boolean isMarker) {
		this.isMarker = isMarker;
	}

	public void setMarkerRepeatNum(int markerRepeatNum) {
		this.markerRepeatNum = markerRepeatNum;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public void setRepeatList(ArrayList<Role> repeatList) {
		this.repeatList = repeatList;
	}

	public void setSceneTypes(String sceneTypes) {
		this.sceneTypes = sceneTypes;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setShowFlag(int showFlag) {
		this.showFlag = showFlag;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setTypeRelations(String typeRelations) {
		this.typeRelations = typeRelations;
	}



	
	
	
}
