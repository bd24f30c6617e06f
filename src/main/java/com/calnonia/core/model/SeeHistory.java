package com.calnonia.core.model;

import com.calnonia.util.ImageUrlUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeeHistory implements Serializable {
	private static final long serialVersionUID = 0L;
	private int gender;
	private int age;
	private int visitCount;
	private long showAccountId;
	private long latestTime;
	private String logo;
	private String name;
	private int birthdayFlag;
	private boolean isShowDel = false;
	private ArrayList<VisitJar> visitJar;
	
	public SeeHistory() {
	}
	
	/**
	 * Builds a visitor entry from a history JSON object; "aid" is the shown account id and "time"
	 * the latest visit time.
	 */
	public SeeHistory(JSONObject jo) {
		this.name = jo.optString("name");
		this.showAccountId = jo.optLong("aid");
		this.logo = ImageUrlUtil.normalize(jo.optString("logo"));
		this.latestTime = jo.optLong("time");
		this.visitCount = jo.optInt("visitViews");
		this.gender = jo.optInt("gender");
		this.age = jo.optInt("age");
		this.birthdayFlag = jo.optInt("birthdayFlag");
		
		// visitJar stays null when the key is absent; getVisitJar then hands back a new empty list
		// each call.
		if (jo.has("visitJar")) {
			visitJar = new ArrayList<VisitJar>();
			JSONArray ja = jo.optJSONArray("visitJar");
			if (ja != null && ja.length() > 0) {
				// A non-empty visit array overrides "visitViews", so visitCount equals the number
				// of visits listed.
				visitCount = ja.length();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject joVisit = ja.optJSONObject(i);
					VisitJar vj = new VisitJar(joVisit);
					visitJar.add(vj);
				}
				// Reversed so the last element of the JSON array comes first.
				Collections.reverse(visitJar);
			}
		}
	}

	/**
	 * Inner class, so each instance holds its enclosing SeeHistory and serializing it also
	 * serializes that outer object.
	 */
	public class VisitJar  implements Serializable {
		private static final long serialVersionUID = 0L;
		private long time;

		/**
		 * @return the time
		 */
		public long getTime() {
			return time;
		}

		/**
		 * @param time the time to set
		 */
		public void setTime(long time) {
			this.time = time;
		}


		public VisitJar(JSONObject joVisit) {
			time = joVisit.optLong("time");
		}
	}
	/**
	 * @return the age
	 */
	public int getAge() {
		return age;
	}

	/**
	 * @return the birthdayFlag
	 */
	public int getBirthdayFlag() {
		return birthdayFlag;
	}

	/**
	 * @return the gender
	 */
	public int getGender() {
		return gender;
	}

	/**
	 * @return the latestTime
	 */
	public long getLatestTime() {
		return latestTime;
	}

	/**
	 * @return the logo
	 */
	public String getLogo() {
		return logo;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return the showAccountId
	 */
	public long getShowAccountId() {
		return showAccountId;
	}

	/**
	 * @return the visitCount
	 */
	public int getVisitCount() {
		return visitCount;
	}

	/**
	 * @return the visitJar
	 */
	public ArrayList<VisitJar> getVisitJar() {
		// The fallback list is not stored, so additions made to it are lost.
		return visitJar == null ? new ArrayList<VisitJar>() : visitJar;
	}

	/**
	 * @return the isShowDel
	 */
	public boolean isShowDel() {
		return isShowDel;
	}


	/**
	 * @param age the age to set
	 */
	public void setAge(int age) {
		this.age = age;
	}

	/**
	 * @param birthdayFlag the birthdayFlag to set
	 */
	public void setBirthdayFlag(int birthdayFlag) {
		this.birthdayFlag = birthdayFlag;
	}

	/**
	 * @param gender the gender to set
	 */
	public void setGender(int gender) {
		this.gender = gender;
	}

	/**
	 * @param isShowDel the isShowDel to set
	 */
	public void setIsShowDel(boolean isShowDel) {
		this.isShowDel = isShowDel;
	}

	/**
	 * @param latestTime the latestTime to set
	 */
	public void setLatestTime(long latestTime) {
		this.latestTime = latestTime;
	}
	/**
	 * @param logo the logo to set
	 */
	public void setLogo(String logo) {
		this.logo = logo;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @param showAccountId the showAccountId to set
	 */
	public void setShowAccountId(long showAccountId) {
		this.showAccountId = showAccountId;
	}
	/**
	 * @param visitCount the visitCount to set
	 */
	public void setVisitCount(int visitCount) {
		this.visitCount = visitCount;
	}
	/**
	 * @param visitJar the visitJar to set
	 */
	public void setVisitJar(ArrayList<VisitJar> visitJar) {
		this.visitJar = visitJar;
	}




}
