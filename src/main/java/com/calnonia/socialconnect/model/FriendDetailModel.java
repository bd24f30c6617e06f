/*
 * Builds a snapshot of a friend's relationship settings and profile from one server JSON object,
 * all inside the constructor, then exposes the values through getters and some setters. Top-level
 * keys fill the privacy flags, counts, remark and phone. The nested extRemark object fills the
 * remark extras, and the nested profile object fills the identity fields; authJson, nested inside
 * profile, fills the verified details. A string read from an object that is present becomes an
 * empty string when its key is missing, while every field under an absent nested object stays
 * null. No member reads another field, so nothing is recomputed after construction.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;

import org.json.JSONObject;

public class FriendDetailModel implements Serializable {
   

	/**
	 * Kept as the raw string, so a missing key gives "", which matches neither 1 nor 0.
	 */
	private String nearFeedToFriendFlag;//1 跟好友说  0 不跟好友说
	private String beFriendAddress;//生成好友发生的地址   
	private String disShowNearFeedFlag;//1 不让 他看我附近动态 0 让他看我的附近的人
	private String nearFeedToStrangerFlag;//1 跟陌生人说 0 不跟陌生人说
	/**
	 * Parsed with optInt, so a missing key reads as 0, which is the first of the three cases in
	 * the note.
	 */
	private int feedToStrangerFlag;//0： 根据朋友是否开启（不允许 根据个人所有者允许）1.允许 2.不允许
	private String disturbFlag;
	private String disAddFriendSource;
	private String disShowFansListFlag;
	/**
	 * optInt gives 0 when the key is missing, so a real count of zero can't be told apart from an
	 * absent one.
	 */
	private int friendCount;
	
	private String beFriendTime;
	private String remark;
	private String noSeeNearFeedFlag;
	private String noSeeFeedFlag;
	private String disShowFeedFlag;
	private String autoAddFriend;
	/**
	 * Unlike friendCount, the fan and follow counts are kept as strings, so a JSON number such as
	 * 12 is held as "12".
	 */
	private String fansCount;
	private String followCount;
	/**
	 * This field and the two after it come only from the nested extRemark object. They stay null
	 * when that object is absent, unlike the top-level strings, which fall back to "".
	 */
	private String remarkImage;
	private String mobiles;
	private String remarkDes;

	/**
	 * Filled from profile.authJson "lbsAddress". This field and the fields through authName stay
	 * null unless both profile and authJson are objects.
	 */
	private String authlbsAddress;
	private String occupation;
	/**
	 * Holds authJson's "mobile". The top-level "mobile" goes to phone instead, so the two can
	 * differ.
	 */
	private String mobile;
	private String duty;
	/**
	 * Holds authJson's "logo". The avatar under profile "logo" goes to headImag, so these are two
	 * separate images.
	 */
	private String logo;
	private String company;
	private String email;
	private String authName;
	/**
	 * This field and the fields through inviteFlag come from profile. They stay null when profile
	 * is missing or is not an object.
	 */
	private String aid;
	private String name;
	private String headImag;
	private String des;
	private String lbsAddress;
	private String areaCode;
	private String inviteFlag;


	private String disShowFeelingFlag;//1 不让 他看我的动向 0 让他看我的动向
	private String disShowFollowListFlag;//1不让他看我的关注人列表 0 让他看
	//1 和这个人是常联络  0 不是常联络
	private String oftenFriendFlag;
	//名片是否公开 0：未公开 1：已公开
	private String disShowCardFlag;
	/*
	好友状态：
- 0：审核中
- 1：正常
- 2：拉黑
- 3：删除
- 4：恶意行为屏蔽好友关系
	* */
	private String blackFlag;
	//好友标记（0：否，1：是）
	private int friendFlag;
	/**
	 * Read from the top-level "mobile" key, not from authJson.
	 */
	private String phone;
	private String background;//好友背景图

	/**
	 * objJson must not be null, because the first optString call is made on it directly. Each
	 * field is set once from its own key, so the order of the assignments carries no dependency.
	 */
	public FriendDetailModel(JSONObject objJson) {


		this.disShowNearFeedFlag=objJson.optString("disShowNearFeedFlag");
		this.disturbFlag=objJson.optString("disturbFlag");
		this.disAddFriendSource=objJson.optString("disAddFriendSource");
		this.remark=objJson.optString("remark");
		this.noSeeFeedFlag=objJson.optString("noSeeFeedFlag");
		this.autoAddFriend=objJson.optString("autoAddFriend");
		this.fansCount=objJson.optString("fansCount");
		this.followCount=objJson.optString("followCount");
	 	// The has() test checks only that the key exists. The null check below also covers a value
	 	// that is not an object: for example, "extRemark": "" leaves all three remark fields null.
	 	if (objJson.has("extRemark")) {
			JSONObject extRemarkobjJson=objJson.optJSONObject("extRemark");
			if(extRemarkobjJson!=null){
				this.remarkImage=extRemarkobjJson.optString("remarkImage");
				this.mobiles=extRemarkobjJson.optString("mobiles");
				this.remarkDes=extRemarkobjJson.optString("remarkDes");
			}
		}

		// Like extRemark, a "profile" key whose value is not an object is skipped, and the
		// profile fields stay null.
		if (objJson.optJSONObject("profile") != null) {
			JSONObject profile=objJson.optJSONObject("profile");
			// Uses the same guard pattern as extRemark. A non-object authJson leaves the verified
			// fields null, but the plain profile fields below are still read.
			if (profile.has("authJson")){
				JSONObject authJson=profile.optJSONObject("authJson");
				if(authJson!=null){
					this.authlbsAddress=authJson.optString("lbsAddress");
					this.occupation=authJson.optString("occupation");
					this.mobile=authJson.optString("mobile");
					this.duty=authJson.optString("duty");
					this.logo=authJson.optString("logo");
					this.company=authJson.optString("company");
					this.email=authJson.optString("email");
					// The verified name is stored apart from the profile name on the next lines.
					this.authName=authJson.optString("name");
				}
			}
			this.aid=profile.optString("aid");
			this.name=profile.optString("name");
			// The profile "logo" becomes headImag. The logo field is set only from authJson.
			this.headImag=profile.optString("logo");
			this.des=profile.optString("des");
			this.lbsAddress=profile.optString("lbsAddress");
			this.areaCode=profile.optString("areaCode");
			this.inviteFlag=profile.optString("inviteFlag");
		}

		this.disShowFollowListFlag=objJson.optString("disShowFollowListFlag");
		this.disShowFansListFlag=objJson.optString("disShowFansListFlag");
		this.nearFeedToFriendFlag=objJson.optString("nearFeedToFriendFlag");
		this.beFriendAddress=objJson.optString("beFriendAddress");
		this.disShowFeedFlag=objJson.optString("disShowFeedFlag");
		this.nearFeedToStrangerFlag=objJson.optString("nearFeedToStrangerFlag");
		// A missing friendCount or feedToStrangerFlag gives 0.
		this.friendCount=objJson.optInt("friendCount");
		this.feedToStrangerFlag=objJson.optInt("feedToStrangerFlag");
		this.beFriendTime=objJson.optString("beFriendTime");
		this.noSeeNearFeedFlag=objJson.optString("noSeeNearFeedFlag");
		this.disShowFeelingFlag=objJson.optString("disShowFeelingFlag");
		this.oftenFriendFlag=objJson.optString("oftenFriendFlag");

		this.disShowCardFlag=objJson.optString("disShowCardFlag");
		this.blackFlag=objJson.optString("blackFlag");
		// A missing friendFlag gives 0, the same value as an explicit "not a friend".
		this.friendFlag=objJson.optInt("friendFlag");
		this.phone=objJson.optString("mobile");
		this.background=objJson.optString("background");
	}

	public String getAid() {
		return aid;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getAuthName() {
		return authName;
	}

	public String getAuthlbsAddress() {
		return authlbsAddress;
	}

	public String getAutoAddFriend() {
		return autoAddFriend;
	}

	public String getBackground() {
		return background;
	}

	public String getBeFriendAddress() {
		return beFriendAddress;
	}

	public String getBeFriendTime() {
		return beFriendTime;
	}

	public String getBlackFlag() {
		return blackFlag;
	}

	public String getCompany() {
		return company;
	}

	public String getDes() {
		return des;
	}

	public String getDisAddFriendSource() {
		return disAddFriendSource;
	}

	public String getDisShowCardFlag() {
		return disShowCardFlag;
	}

	public String getDisShowFansListFlag() {
		return disShowFansListFlag;
	}

	public String getDisShowFeedFlag() {
		return disShowFeedFlag;
	}

	public String getDisShowFeelingFlag() {
		return disShowFeelingFlag;
	}

	public String getDisShowFollowListFlag() {
		return disShowFollowListFlag;
	}

	public String getDisShowNearFeedFlag() {
		return disShowNearFeedFlag;
	}

	public String getDisturbFlag() {
		return disturbFlag;
	}

	public String getDuty() {
		return duty;
	}

	public String getEmail() {
		return email;
	}

	public String getFansCount() {
		return fansCount;
	}

	/**
	 * Returns the int parsed by optInt, unlike most other flags, which are returned as raw
	 * strings.
	 */
	public int getFeedToStrangerFlag() {
		return feedToStrangerFlag;
	}

	public String getFollowCount() {
		return followCount;
	}

	public int getFriendCount() {
		return friendCount;
	}

	public int getFriendFlag() {
		return friendFlag;
	}

	/**
	 * Returns the profile avatar, which is a different value from getLogo.
	 */
	public String getHeadImag() {
		return headImag;
	}

	public String getInviteFlag() {
		return inviteFlag;
	}

	public String getLbsAddress() {
		return lbsAddress;
	}

	/**
	 * Returns the authJson logo, which is null when authJson was absent.
	 */
	public String getLogo() {
		return logo;
	}

	/**
	 * Returns authJson's mobile; getPhone returns the top-level mobile.
	 */
	public String getMobile() {
		return mobile;
	}

	/**
	 * Returns the extRemark mobiles, or null if extRemark was absent.
	 */
	public String getMobiles() {
		return mobiles;
	}

	/**
	 * Returns the profile name; getAuthName returns authJson's name.
	 */
	public String getName() {
		return name;
	}

	public String getNearFeedToFriendFlag() {
		return nearFeedToFriendFlag;
	}

	public String getNearFeedToStrangerFlag() {
		return nearFeedToStrangerFlag;
	}

	public String getNoSeeFeedFlag() {
		return noSeeFeedFlag;
	}

	public String getNoSeeNearFeedFlag() {
		return noSeeNearFeedFlag;
	}

	public String getOccupation() {
		return occupation;
	}

	public String getOftenFriendFlag() {
		return oftenFriendFlag;
	}

	public String getPhone() {
		return phone;
	}

	public String getRemark() {
		return remark;
	}

	public String getRemarkDes() {
		return remarkDes;
	}

	public String getRemarkImage() {
		return remarkImage;
	}

	/**
	 * Each setter overwrites only its own field. Nothing is derived from other fields, so a set
	 * value stays until it is set again.
	 */
	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setAuthName(String authName) {
		this.authName = authName;
	}

	public void setAuthlbsAddress(String authlbsAddress) {
		this.authlbsAddress = authlbsAddress;
	}

	public void setAutoAddFriend(String autoAddFriend) {
		this.autoAddFriend = autoAddFriend;
	}

	public void setBeFriendAddress(String beFriendAddress) {
		this.beFriendAddress = beFriendAddress;
	}

	public void setBeFriendTime(String beFriendTime) {
		this.beFriendTime = beFriendTime;
	}

	public void setBlackFlag(String blackFlag) {
		this.blackFlag = blackFlag;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public void setDisAddFriendSource(String disAddFriendSource) {
		this.disAddFriendSource = disAddFriendSource;
	}

	public void setDisShowCardFlag(String disShowCardFlag) {
		this.disShowCardFlag = disShowCardFlag;
	}

	public void setDisShowFansListFlag(String disShowFansListFlag) {
		this.disShowFansListFlag = disShowFansListFlag;
	}

	public void setDisShowFeedFlag(String disShowFeedFlag) {
		this.disShowFeedFlag = disShowFeedFlag;
	}

	public void setDisShowFeelingFlag(String disShowFeelingFlag) {
		this.disShowFeelingFlag = disShowFeelingFlag;
	}

	public void setDisShowFollowListFlag(String disShowFollowListFlag) {
		this.disShowFollowListFlag = disShowFollowListFlag;
	}

	public void setDisShowNearFeedFlag(String disShowNearFeedFlag) {
		this.disShowNearFeedFlag = disShowNearFeedFlag;
	}

	public void setDisturbFlag(String disturbFlag) {
		this.disturbFlag = disturbFlag;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFeedToStrangerFlag(int feedToStrangerFlag) {
		this.feedToStrangerFlag = feedToStrangerFlag;
	}

	public void setFriendCount(int friendCount) {
		this.friendCount = friendCount;
	}

	public void setFriendFlag(int friendFlag) {
		this.friendFlag = friendFlag;
	}

	public void setHeadImag(String headImag) {
		this.headImag = headImag;
	}

	public void setLbsAddress(String lbsAddress) {
		this.lbsAddress = lbsAddress;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setMobiles(String mobiles) {
		this.mobiles = mobiles;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNearFeedToFriendFlag(String nearFeedToFriendFlag) {
		this.nearFeedToFriendFlag = nearFeedToFriendFlag;
	}

	public void setNearFeedToStrangerFlag(String nearFeedToStrangerFlag) {
		this.nearFeedToStrangerFlag = nearFeedToStrangerFlag;
	}

	public void setNoSeeFeedFlag(String noSeeFeedFlag) {
		this.noSeeFeedFlag = noSeeFeedFlag;
	}

	public void setNoSeeNearFeedFlag(String noSeeNearFeedFlag) {
		this.noSeeNearFeedFlag = noSeeNearFeedFlag;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public void setOftenFriendFlag(String oftenFriendFlag) {
		this.oftenFriendFlag = oftenFriendFlag;
	}

	/**
	 * Changes only phone. The authJson mobile that getMobile returns is left as it was.
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setRemarkDes(String remarkDes) {
		this.remarkDes = remarkDes;
	}

	public void setRemarkImage(String remarkImage) {
		this.remarkImage = remarkImage;
	}
}
