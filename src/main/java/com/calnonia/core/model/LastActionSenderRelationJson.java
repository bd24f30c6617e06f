/*
 * Parsed description of how the current user relates to the sender of a last action. The
 * constructor fills the int flags and the friendTypes string from JSON, reads the score only when
 * its key exists, and turns the "knowWay" array into KnowWay entries. Missing numeric keys become
 * 0 and a missing string key becomes "".
 */
package com.calnonia.core.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LastActionSenderRelationJson implements Serializable {
	private int minDepth;
	private int relationFlag;
	private int strangeFlag;
	private int selfFlag; // 是否本人
	private int friendFlag;
	private double intimacyScore;
	private String friendTypes; // 好友关系
	private int preparFriendFlag;

	private ArrayList<KnowWay> knowWayList = new ArrayList<KnowWay>();

	/**
	 * The JSON object must not be null; this is the only constructor, so every instance comes from
	 * JSON.
	 */
	public LastActionSenderRelationJson(JSONObject jObject) {
		super();
		minDepth = jObject.optInt("minDepth");
		relationFlag = jObject.optInt("relationFlag");
		strangeFlag = jObject.optInt("strangeFlag");
		selfFlag = jObject.optInt("selfFlag");
		friendFlag = jObject.optInt("friendFlag");

		// optDouble returns NaN for a missing key, so this check keeps the 0.0 default when
		// "intimacyScore" is absent; a present but non-numeric value still yields NaN.
		if(jObject.has("intimacyScore")){
			 intimacyScore = jObject.optDouble("intimacyScore");
		}

		friendTypes = jObject.optString("friendTypes");
		preparFriendFlag = jObject.optInt("preparFriendFlag");

		// optJSONArray returns null when "knowWay" is not an array, and the null check then skips
		// parsing.
		if (jObject.has("knowWay")) {
			JSONArray jknowWayArray = jObject.optJSONArray("knowWay");
			if (jknowWayArray != null && jknowWayArray.length() > 0) {
				for (int i = 0; i < jknowWayArray.length(); i++) {

					try {
						// getJSONObject throws for a non-object element, which the catch prints
						// before moving on. For example, [{"depth":1,"aid":5},"x"] yields one
						// KnowWay, and later elements are still read.
						JSONObject jobject = jknowWayArray.getJSONObject(i);
						// KnowWay is an inner class, so each instance holds a reference to this
						// outer object; serializing a KnowWay therefore also serializes its
						// enclosing object.
						KnowWay knowWay = this.new KnowWay(jobject);
						knowWayList.add(knowWay);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	public int getFriendFlag() {
		return friendFlag;
	}

	public String getFriendTypes() {
		return friendTypes;
	}

	public double getIntimacyScore() {
		return intimacyScore;
	}

	/**
	 * Returns the live list, so changes made by callers show up in this object.
	 */
	public ArrayList<KnowWay> getKnowWayList() {
		return knowWayList;
	}

	public int getMinDepth() {
		return minDepth;
	}

	public int getPreparFriendFlag() {
		return preparFriendFlag;
	}

	public int getRelationFlag() {
		return relationFlag;
	}

	public int getSelfFlag() {
		return selfFlag;
	}

	public int getStrangeFlag() {
		return strangeFlag;
	}

	public void setFriendFlag(int friendFlag) {
		this.friendFlag = friendFlag;
	}

	public void setFriendTypes(String friendTypes) {
		this.friendTypes = friendTypes;
	}

	public void setIntimacyScore(double intimacyScore) {
		this.intimacyScore = intimacyScore;
	}

	public void setKnowWayList(ArrayList<KnowWay> knowWayList) {
		this.knowWayList = knowWayList;
	}

	public void setMinDepth(int minDepth) {
		this.minDepth = minDepth;
	}

	public void setPreparFriendFlag(int preparFriendFlag) {
		this.preparFriendFlag = preparFriendFlag;
	}

	public void setRelationFlag(int relationFlag) {
		this.relationFlag = relationFlag;
	}

	public void setSelfFlag(int selfFlag) {
		this.selfFlag = selfFlag;
	}

	public void setStrangeFlag(int strangeFlag) {
		this.strangeFlag = strangeFlag;
	}

	/**
	 * Single known-way entry; a missing "depth" or "aid" key reads as 0.
	 */
	class KnowWay implements Serializable {
		private int depth;
		private int aid;

		public KnowWay(JSONObject jObject) {
			depth = jObject.optInt("depth");
			aid = jObject.optInt("aid");
		}

		public int getAid() {
			return aid;
		}

		public int getDepth() {
			return depth;
		}

		public void setAid(int aid) {
			this.aid = aid;
		}

		public void setDepth(int depth) {
			this.depth = depth;
		}
	}

}
