/*
 * Holds one notification record and moves it between three forms: a server JSON object, a database
 * row read from a Cursor, and ContentValues for writing. The JSON constructor fills most fields,
 * keeps the full JSON text in wholeBody and reads nested objects out of that text. toDB writes
 * every field but sqlId, and the Cursor constructor reads the same columns back except accountid,
 * taking sqlId from _id instead. accountId starts from the AccountManager account whenever an
 * object is built, so a loaded object reports the account current at load time.
 */
package com.calnonia.core.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import com.calnonia.util.JsonReflector;

import java.io.Serializable;

import org.json.JSONObject;

import account.AccountManager;

public class NewNotification implements Serializable {



	/**
	 * These are the two values for soundFlag, but the field is stored exactly as given by JSON,
	 * cursor or setter and is never checked against them.
	 */
	public static final int SOUNDFLAG_NO_NOTIFICATION = 0;
	public static final int SOUNDFLAG_MAKE_NOTIFICATION = 1;

	/**
	 * 一旦序列化就必须固定一个序列ID，否则将会你对类的任何改变(例如增加成员变量)都会导致Exception
	 * InvalidClassException: local class incompatible
	 */
	private static final long serialVersionUID = 0L;

	/**
	 * 数据库id
	 */
	protected long sqlId;
	/**
	 * 所属帐号id
	 */
	protected long accountId = AccountManager.getInstance().getAccountId();
	/**
	 * 是否添加通知声
	 */
	protected int soundFlag;
	/**
	 * 通知类型
	 */
	protected int type;
	/**
	 * 通知内容
	 */
	protected String content;
	/**
	 * 是否可以回复
	 */
	protected int canResponse;
	/**
	 * 创建时间
	 */
	protected long createTime;
	/**
	 * 授权类型
	 */
	protected int appType;
	/**
	 * 授权app id
	 */
	protected int appId;
	/**
	 * 接受动态推送标示
	 */
	protected int apnsFlag;
	/**
	 * 消息id
	 */
	protected long notificationId;
	/**
	 * 发送者id
	 */
	protected long sAid;
	/**
	 * 接受者id
	 */
	protected long rAid;

	/**
	 * 消息完整内容
	 */
	protected String wholeBody;

	/**
	 * 消息所在分组id
	 */
	protected long rids;

	/**
	 * 谈话id
	 */
	protected long homeId;

	/**
	 * 阅读状态
	 */
	protected int readState;

	/**
	 * 新消息标记
	 */
	protected int newMsgState;

	/**
	 * 消息来源
	 */
	protected String source;

	/**
	 * 隐私标志
	 */
	protected int homePrivacy;

	/**
	 * feed类型
	 */
	protected int feedMType;

	/**
	 * 处理状态
	 */
	protected int dealStatus;

	/**
	 * 与处理状态关联的id
	 */
	protected long dealId;

	/**
	 * Getters and setters only read and write fields; none of them touches the database, so a
	 * changed object must be written again through toDB.
	 */
	public long getAccountId() {
		return accountId;
	}

	public int getApnsFlag() {
		return apnsFlag;
	}

	public int getAppId() {
		return appId;
	}

	public int getAppType() {
		return appType;
	}

	public int getCanResponse() {
		return canResponse;
	}

	public String getContent() {
		return content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getDealId() {
		return dealId;
	}

	public int getDealStatus() {
		return dealStatus;
	}

	public int getFeedMType() {
		return feedMType;
	}

	public long getHomeId() {
		return homeId;
	}

	public int getHomePrivacy() {
		return homePrivacy;
	}

	public int getNewMsgState() {
		return newMsgState;
	}

	public long getNotificationId() {
		return notificationId;
	}

	public int getReadState() {
		return readState;
	}

	public long getRids() {
		return rids;
	}

	public int getSoundFlag() {
		return soundFlag;
	}

	public String getSource() {
		return source;
	}

	public long getSqlId() {
		return sqlId;
	}

	public int getType() {
		return type;
	}

	public String getWholeBody() {
		return wholeBody;
	}

	public long getrAid() {
		return rAid;
	}

	public long getsAid() {
		return sAid;
	}

	/**
	 * Replaces the account id captured from AccountManager when the object was built.
	 */
	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	public void setApnsFlag(int apnsFlag) {
		this.apnsFlag = apnsFlag;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public void setCanResponse(int canResponse) {
		this.canResponse = canResponse;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDealId(long dealId) {
		this.dealId = dealId;
	}

	public void setDealStatus(int dealStatus) {
		this.dealStatus = dealStatus;
	}

	public void setFeedMType(int feedMType) {
		this.feedMType = feedMType;
	}

	public void setHomeId(long homeId) {
		this.homeId = homeId;
	}

	public void setHomePrivacy(int homePrivacy) {
		this.homePrivacy = homePrivacy;
	}

	public void setNewMsgState(int newMsgState) {
		this.newMsgState = newMsgState;
	}

	public void setNotificationId(long notificationId) {
		this.notificationId = notificationId;
	}

	public void setReadState(int readState) {
		this.readState = readState;
	}

	public void setRids(long rids) {
		this.rids = rids;
	}

	public void setSoundFlag(int soundFlag) {
		this.soundFlag = soundFlag;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * toDB does not write sqlId, so setting it has no effect on which row an insert creates.
	 */
	public void setSqlId(long sqlId) {
		this.sqlId = sqlId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setWholeBody(String wholeBody) {
		this.wholeBody = wholeBody;
	}

	public void setrAid(long rAid) {
		this.rAid = rAid;
	}

	public void setsAid(long sAid) {
		this.sAid = sAid;
	}

	/**
	 * Several columns are named differently from their fields, and sqlId is left out so no _id is
	 * supplied on insert.
	 */
	public ContentValues toDB() {
		ContentValues cv = new ContentValues();
		cv.put("accountid", accountId);
		cv.put("soundFlag", soundFlag);
		cv.put("type", type);
		cv.put("content", content);
		// The field canResponse is stored in the column can_response.
		cv.put("can_response",
				canResponse);
		cv.put("createTime", createTime);
		cv.put("appType", appType);
		cv.put("appId", appId);
		cv.put("apnsFlag", apnsFlag);
		// The server notification id goes to the column id, which is separate from the local _id
		// that is read into sqlId.
		cv.put("id", notificationId);
		cv.put("sAid", sAid);
		cv.put("rAid", rAid);
		cv.put("wholeBody", wholeBody);
		cv.put("rids", rids);
		cv.put("homeId", homeId);
		cv.put("readState", readState);
		cv.put("newMsgState", newMsgState);
		// EXT_1, EXT_2 and EXT_3 hold source, homePrivacy and feedMType, and the Cursor
		// constructor reads the same three columns back into the same fields.
		cv.put("EXT_1", source);
		cv.put("EXT_2", homePrivacy);
		cv.put("EXT_3", feedMType);
		cv.put("dealStatus", dealStatus);
		cv.put("dealId", dealId);
		return cv;
	}

	/**
	 * Reads the row at the cursor's current position, so the caller must move the cursor to a row
	 * first, and the projection must include each column read here.
	 */
	public NewNotification(Cursor cursor) {
		// accountid is not read here, so accountId keeps the value taken from AccountManager when
		// this object was built.
		sqlId = cursor.getLong(cursor
				.getColumnIndex("_id"));
		soundFlag = cursor
				.getInt(cursor
						.getColumnIndex("soundFlag"));
		type = cursor.getInt(cursor
				.getColumnIndex("type"));
		content = cursor
				.getString(cursor
						.getColumnIndex("content"));
		canResponse = cursor
				.getInt(cursor
						.getColumnIndex("can_response"));
		createTime = cursor
				.getLong(cursor
						.getColumnIndex("createTime"));
		appType = cursor
				.getInt(cursor
						.getColumnIndex("appType"));
		appId = cursor.getInt(cursor
				.getColumnIndex("appId"));
		apnsFlag = cursor
				.getInt(cursor
						.getColumnIndex("apnsFlag"));
		notificationId = cursor
				.getLong(cursor
						.getColumnIndex("id"));
		sAid = cursor.getLong(cursor
				.getColumnIndex("sAid"));
		rAid = cursor.getLong(cursor
				.getColumnIndex("rAid"));
		wholeBody = cursor
				.getString(cursor
						.getColumnIndex("wholeBody"));
		rids = cursor.getLong(cursor
				.getColumnIndex("rids"));
		homeId = cursor
				.getLong(cursor
						.getColumnIndex("homeId"));
		readState = cursor
				.getInt(cursor
						.getColumnIndex("readState"));
		newMsgState = cursor
				.getInt(cursor
						.getColumnIndex("newMsgState"));
		source = cursor
				.getString(cursor
						.getColumnIndex("EXT_1"));
		homePrivacy = cursor
				.getInt(cursor
						.getColumnIndex("EXT_2"));
		feedMType = cursor
				.getInt(cursor
						.getColumnIndex("EXT_3"));
		dealStatus = cursor
				.getInt(cursor
						.getColumnIndex("dealStatus"));
		dealId = cursor.getLong(cursor
				.getColumnIndex("dealId"));
	}

	/**
	 * Keys that are missing become 0 or an empty string through optInt, optLong and optString;
	 * readState, newMsgState, rids and dealStatus are not set here and stay 0.
	 */
	public NewNotification(JSONObject json) {
		soundFlag = json.optInt("soundFlag");
		type = json.optInt("type");
		content = json.optString("content");
		canResponse = json.optInt("canResponse");
		createTime = json.optLong("createTime");
		appType = json.optInt("appType");
		appId = json.optInt("appId");
		apnsFlag = json.optInt("apnsFlag");
		notificationId = json.optLong("id");
		sAid = json.optLong("sAid");
		rAid = json.optLong("rAid");
		dealId = json.optLong("dealId");
		// The full JSON text is kept because toDB stores it and the extJson, home and homeJson
		// lookups below parse fields from it.
		wholeBody = json.toString();
		// If the homeId lookup yields 0, the home_id key is tried next.
		homeId = JsonReflector.extractValue(json, "homeId", Long.class);
		if (homeId == 0) {
			homeId = JsonReflector.extractValue(json, "home_id", Long.class);
		}
		// source comes from extJson.source and feedMType from extJson.feed.mtype; without extJson,
		// source stays null and feedMType stays 0.
		JSONObject extJson = JsonReflector.parseField(wholeBody, "extJson", JSONObject.class);
		if (null != extJson) {
			source = extJson.optString("source");
			JSONObject feed = extJson.optJSONObject("feed");
			if (feed != null) {
				feedMType = feed.optInt("mtype");
			}
		}

		// -1 is kept when neither a home nor a homeJson object is found, or when the object has no
		// privacy key; home is checked before homeJson.
		homePrivacy = -1;
		JSONObject jo = JsonReflector.parseField(wholeBody, "home", JSONObject.class);
		if(jo == null) {
			jo = JsonReflector.parseField(wholeBody, "homeJson", JSONObject.class);
		}
		if(jo != null) {
			homePrivacy = jo.optInt("privacy", -1);
		}

		// a noteToHome object overrides homeId and takes sessionId as the source
		try {
			// Runs last, so its values replace the homeId and source set above; any exception in
			// these lookups is caught, and the fields keep whatever values they had reached.
			JSONObject noteToHome = JsonReflector.extractValue(json, "noteToHome", JSONObject.class);
			if(noteToHome != null){
				homeId = noteToHome.optLong("id");
				source = JsonReflector.extractValue(json, "sessionId", String.class);
			}

		}catch (Exception e){

		}
	}
	

	
}
