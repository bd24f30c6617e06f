/*
 * Builds a serializable snapshot of a page from one JSON object: four numeric counters, an
 * optional "recentdo" record, a list of records from "lovemostlist" and a list of visitors from
 * "list". The JSON constructor fills everything in one pass. The no-argument constructor leaves
 * the lists empty and the other fields zero or null, so setters can fill them. Getters return the
 * live lists, so a caller that changes a returned list changes this object.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeartbeatPageHome implements Serializable {
	private static final long serialVersionUID = 0L;

	/**
	 * Both lists start empty rather than null, so their getters return null only after a setter
	 * has passed null.
	 */
	private ArrayList<HeartbeatRecordModel> loveMostList = new ArrayList<HeartbeatRecordModel>();
	private ArrayList<GameVisitor> visitorList = new ArrayList<GameVisitor>();
	private HeartbeatRecordModel loveMostModel;
	private long sumoflove;
	private long uv;
	private long pv;
	private long bestlove;
	private HeartbeatRecordModel reentdoModel;

	/**
	 * A null json leaves every field at its default, and missing numeric keys read as 0 through
	 * optLong. getJSONObject throws JSONException when an array element is not an object, which
	 * aborts construction.
	 */
	public HeartbeatPageHome(JSONObject json) throws JSONException {
		if (json != null) {
			sumoflove=json.optLong("sumoflove");
			uv=json.optLong("uv");
			pv=json.optLong("pv");
			bestlove=json.optLong("bestlove");
			// The second lookup of the same key runs only when the first one found an object.
			if(json.optJSONObject("recentdo")!=null)
				reentdoModel=new HeartbeatRecordModel(json.optJSONObject("recentdo"));
			
			JSONArray arr = json.optJSONArray("lovemostlist");
			if (arr != null && arr.length() > 0) {
				for (int i = 0; i < arr.length(); i++) {
					JSONObject object = arr.getJSONObject(i);
					HeartbeatRecordModel model = new HeartbeatRecordModel(object);
					this.loveMostList.add(model);
				}
				// loveMostModel is the same instance as the first element of loveMostList, so a
				// change to one shows in the other. With an absent or empty array it stays null.
				loveMostModel=this.loveMostList.get(0);
			}
			// Visitors come from the key "list". An absent or empty array leaves visitorList
			// empty.
			JSONArray list = json.optJSONArray("list");
			if (list != null && list.length() > 0) {
				for (int i = 0; i < list.length(); i++) {
					JSONObject object = list.getJSONObject(i);
					GameVisitor model=new GameVisitor(object);
					this.visitorList.add(model);
				}
			}
		}
	}

	public HeartbeatPageHome() {

	}

	public long getBestlove() {
		return bestlove;
	}

	public ArrayList<HeartbeatRecordModel> getLoveMostList() {
		return loveMostList;
	}

	public HeartbeatRecordModel getLoveMostModel() {
		return loveMostModel;
	}

	public long getPv() {
		return pv;
	}

	public HeartbeatRecordModel getReentdoModel() {
		return reentdoModel;
	}

	public long getSumoflove() {
		return sumoflove;
	}

	public long getUv() {
		return uv;
	}

	public ArrayList<GameVisitor> getVisitorList() {
		return visitorList;
	}

	public void setBestlove(long bestlove) {
		this.bestlove = bestlove;
	}

	public void setLoveMostList(ArrayList<HeartbeatRecordModel> loveMostList) {
		this.loveMostList = loveMostList;
	}

	public void setLoveMostModel(HeartbeatRecordModel loveMostModel) {
		this.loveMostModel = loveMostModel;
	}

	public void setPv(long pv) {
		this.pv = pv;
	}

	public void setReentdoModel(HeartbeatRecordModel reentdoModel) {
		this.reentdoModel = reentdoModel;
	}

	public void setSumoflove(long sumoflove) {
		this.sumoflove = sumoflove;
	}

	public void setUv(long uv) {
		this.uv = uv;
	}

	public void setVisitorList(ArrayList<GameVisitor> visitorList) {
		this.visitorList = visitorList;
	}

}
