/*
 * Holds one event record, built either by hand through the no-arg constructor and setters, or in
 * one pass from a JSON object. The JSON constructor reads each scalar with org.json opt accessors,
 * so missing keys fall back to 0, false, NaN or an empty string. It then fills the media list, the
 * joined-member list and the sender from nested entries. getPayTypeStr turns the numeric payType
 * into a display label for the codes it knows.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.MediaResource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Event implements Serializable{
	/**
	 * A fixed serialVersionUID keeps the serialized form's identifier the same when fields are
	 * added or removed.
	 */
	private static final long serialVersionUID = 0L;
	private long id;
	private double average;
	private boolean signFlag;
	private int joinCount;
	private int signCount;
	private String title;
	private String areacode;
	private String content;
	private int valid;
	private boolean rejectFlag;
	private int payType;
	private int limit;
	private long ctime;
	private String logo;
	private long home_id;
	private long startTime;
	private String pingzheng;
	private boolean joinFlag;

	private int state;
	private double lat;
	private int mobileFlag;
	private String address;
	private double lng;
	private String mobile;
	private int jiezhiFlag;
	private long jiezhi;
	private int rejectCount;
	private String baomingFlag;
	private int leaveCount;
	private int emailFlag;
	private int onlineType;
	private int nameFlag;
	private long aid;
	private boolean saveFlag;
	private int saveCount;
	private int commentCount;
	private long endTime;
	private boolean guanfangFlag;// 是否官方组织活动
	/**
	 * Both lists start empty rather than null, so the JSON constructor can append to them directly
	 * and the getters return an empty list when nothing was parsed.
	 */
	private List<MediaResource> medialist = new ArrayList();
	private List<CloudContact> joinList = new ArrayList<CloudContact>();
	/**
	 * Stays null after the no-arg constructor; the JSON constructor puts a blank CloudContact here
	 * when parsing yields null, unless an exception ends the parse first.
	 */
	private CloudContact senderCloudContact;

	public String getContent() {
		return content;
	}

	public long getCtime() {
		return ctime;
	}

	public long getHome_id() {
		return home_id;
	}

	public long getId() {
		return id;
	}

	public int getJoinCount() {
		return joinCount;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes show up in this event;
	 * getMedialist behaves the same.
	 */
	public List<CloudContact> getJoinList() {
		return joinList;
	}

	public int getLimit() {
		return limit;
	}

	public String getLogo() {
		return logo;
	}

	public List<MediaResource> getMedialist() {
		return medialist;
	}

	public int getPayType() {
		return payType;
	}

	public String getPingzheng() {
		return pingzheng;
	}

	public CloudContact getSenderCloudContact() {
		return senderCloudContact;
	}

	public int getSignCount() {
		return signCount;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getState() {
		return state;
	}

	public String getTitle() {
		return title;
	}

	public boolean isJoinFlag() {
		return joinFlag;
	}

	public boolean isSignFlag() {
		return signFlag;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public void setHome_id(long home_id) {
		this.home_id = home_id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setJoinCount(int joinCount) {
		this.joinCount = joinCount;
	}

	public void setJoinFlag(boolean joinFlag) {
		this.joinFlag = joinFlag;
	}

	/**
	 * Replaces the list reference outright, so later reads see the caller's list rather than a
	 * copy.
	 */
	public void setJoinList(List<CloudContact> joinList) {
		this.joinList = joinList;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setMedialist(List<MediaResource> medialist) {
		this.medialist = medialist;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public void setPingzheng(String pingzheng) {
		this.pingzheng = pingzheng;
	}

	public void setSenderCloudContact(CloudContact senderCloudContact) {
		this.senderCloudContact = senderCloudContact;
	}

	public void setSignCount(int signCount) {
		this.signCount = signCount;
	}

	public void setSignFlag(boolean signFlag) {
		this.signFlag = signFlag;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getValid() {
		return valid;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}

	public boolean isRejectFlag() {
		return rejectFlag;
	}

	public void setRejectFlag(boolean rejectFlag) {
		this.rejectFlag = rejectFlag;
	}

	public double getAverage() {
		return average;
	}

	public void setAverage(double average) {
		this.average = average;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAreacode() {
		return areacode;
	}

	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}

	public int getJiezhiFlag() {
		return jiezhiFlag;
	}

	public void setJiezhiFlag(int jiezhiFlag) {
		this.jiezhiFlag = jiezhiFlag;
	}

	public long getJiezhi() {
		return jiezhi;
	}

	public void setJiezhi(long jiezhi) {
		this.jiezhi = jiezhi;
	}

	public int getRejectCount() {
		return rejectCount;
	}

	public void setRejectCount(int rejectCount) {
		this.rejectCount = rejectCount;
	}

	public String getBaomingFlag() {
		return baomingFlag;
	}

	public void setBaomingFlag(String baomingFlag) {
		this.baomingFlag = baomingFlag;
	}

	public int getLeaveCount() {
		return leaveCount;
	}

	public void setLeaveCount(int leaveCount) {
		this.leaveCount = leaveCount;
	}

	public int getMobileFlag() {
		return mobileFlag;
	}

	public void setMobileFlag(int mobileFlag) {
		this.mobileFlag = mobileFlag;
	}

	public int getEmailFlag() {
		return emailFlag;
	}

	public void setEmailFlag(int emailFlag) {
		this.emailFlag = emailFlag;
	}

	public int getOnlineType() {
		return onlineType;
	}

	public void setOnlineType(int onlineType) {
		this.onlineType = onlineType;
	}

	public long getAid() {
		return aid;
	}

	public void setAid(long aid) {
		this.aid = aid;
	}

	public boolean isSaveFlag() {
		return saveFlag;
	}

	public void setSaveFlag(boolean saveFlag) {
		this.saveFlag = saveFlag;
	}

	public int getSaveCount() {
		return saveCount;
	}

	public void setSaveCount(int saveCount) {
		this.saveCount = saveCount;
	}
	
	public int getNameFlag() {
		return nameFlag;
	}

	public void setNameFlag(int nameFlag) {
		this.nameFlag = nameFlag;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public boolean isGuanfangFlag() {
		return guanfangFlag;
	}

	public void setGuanfangFlag(boolean guanfangFlag) {
		this.guanfangFlag = guanfangFlag;
	}
	
	/**
	 * Leaves both lists empty, senderCloudContact null and every other field at its Java default.
	 */
	public Event() {
		super();
	}

	/**
	 * jsonObject is not checked for null, so a null argument fails on the first opt call with a
	 * NullPointerException. The scalar reads cannot throw because opt accessors return defaults;
	 * only the nested parsing sits in the try block below.
	 */
	public Event(JSONObject jsonObject){
		this.id = jsonObject.optLong("id");
		// optDouble gives NaN, not 0, for a missing or non-numeric average, so code that compares
		// or formats this value sees NaN.
		this.average = jsonObject.optDouble("average");
		this.signFlag = jsonObject.optBoolean("signFlag");
		this.joinCount = jsonObject.optInt("joinCount");
		this.signCount = jsonObject.optInt("signCount");
		// optString returns an empty string for a missing key, so title, areacode, content and the
		// other string fields are never null after this constructor.
		this.title = jsonObject.optString("title");
		this.areacode = jsonObject.optString("areacode");
		this.content = jsonObject.optString("content");
		this.valid = jsonObject.optInt("valid");
		this.rejectFlag = jsonObject.optBoolean("rejectFlag");
		this.payType = jsonObject.optInt("payType");
		this.limit = jsonObject.optInt("limit");
		this.ctime = jsonObject.optLong("ctime");
		this.logo = jsonObject.optString("logo");
		this.home_id = jsonObject.optLong("home_id");
		this.startTime = jsonObject.optLong("startTime");
		this.pingzheng = jsonObject.optString("pingzheng");
		this.joinFlag = jsonObject.optBoolean("joinFlag");
		this.state = jsonObject.optInt("state");
		// lat and lng also come from optDouble and are NaN when absent, so an event without
		// coordinates does not silently sit at 0,0.
		this.lat = jsonObject.optDouble("lat");
		this.mobileFlag = jsonObject.optInt("mobileFlag");
		this.address = jsonObject.optString("address");
		this.lng = jsonObject.optDouble("lng");
		this.mobile = jsonObject.optString("mobile");
		// Read with optLong to match the field, so a value beyond the int range is kept whole.
		this.jiezhi = jsonObject.optLong("jiezhi");
		this.jiezhiFlag = jsonObject.optInt("jiezhiFlag");
		this.rejectCount = jsonObject.optInt("rejectCount");
		this.baomingFlag = jsonObject.optString("baomingFlag");
		this.leaveCount = jsonObject.optInt("leaveCount");
		this.emailFlag = jsonObject.optInt("emailFlag");
		this.onlineType = jsonObject.optInt("onlineType");
		this.nameFlag = jsonObject.optInt("nameFlag");
		this.saveFlag = jsonObject.optBoolean("saveFlag");
		this.aid = jsonObject.optLong("aid");
		this.saveCount = jsonObject.optInt("saveCount");
		this.commentCount = jsonObject.optInt("commentCount");
		this.guanfangFlag = jsonObject.optBoolean("guanfangFlag");
		
		this.endTime = jsonObject.optLong("endTime");
		
		// Any exception in the nested parsing is printed and swallowed. The event keeps every
		// scalar field plus any list items added before the failure, and the steps after the
		// failure are skipped.
		try {
			// optJSONArray yields null when the key is missing or is not an array, and the null
			// check below then leaves the media list empty.
			JSONArray jsonArray = jsonObject.optJSONArray("medialist");

			if (jsonArray != null && jsonArray.length() > 0) {
				// The length is read once into l. With three entries, i runs 0, 1, 2 and three
				// MediaResource objects are appended in array order.
				for (int i = 0, l = jsonArray.length(); i < l; i++) {
					MediaResource mr = MediaResource
							.newInstanceWithStr(jsonArray.getJSONObject(i));
					medialist.add(mr);
				}
			}

			// The same variable is reused for the members, which the JSON names joinPerson; each
			// entry goes to CloudContact.toCloudContact with the key profileSimple.
			jsonArray = jsonObject.optJSONArray("joinPerson");

			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0, l = jsonArray.length(); i < l; i++) {
					CloudContact cloudContact = CloudContact
							.toCloudContact(jsonArray.getJSONObject(i), "profileSimple");
					joinList.add(cloudContact);
				}
			}

			// The sender is read from the top-level object under the key sender, not from an
			// array.
			senderCloudContact = CloudContact.toCloudContact(jsonObject,
					"sender");

			// A null result is swapped for a blank CloudContact, so after a normal parse
			// getSenderCloudContact can be dereferenced directly.
			if (senderCloudContact == null) {
				senderCloudContact = new CloudContact();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Maps payType codes 1 to 4 to fixed Chinese labels. A JSON object without payType was read as
	 * 0, so it lands in the default branch.
	 */
	public String getPayTypeStr ()
	{
		switch (this.payType) {
		case 1:
			return "免费";
		case 2:
			return "现场支付";
		case 3:
			return "活动后AA";
		case 4:
			return "线上";

		// Any other code, including 0 and negative values, gives an empty string rather than null.
		default:
			return "";
		}
	}
	
}
