/*
 * Models an appointment that is built from JSON and can be serialized. The JSON constructor first
 * reads top-level fields. It then passes either the nested "extJson" → "appointment" object, or
 * the object itself when it has "addJar", to parseAppointment. That method fills contacts, flags
 * and the four TimeAddress lists, and overwrites id, type and appType. When a "feedJson" object is
 * present, the FindMap entry whose type matches supplies beginTime, endTime and rRule. The no-arg
 * constructor must run before any parse, because parsing appends to the lists it creates.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.core.model.CloudContact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Appointment implements Serializable {
	private long id;

	private String des;
	private String name;
	private String rRule; // 循环
	private int successCount;
	private long beginTime;
	private long endTime;
	private int type;
	private int appType;
	/**
	 * Set from the top-level "createTime" key, whereas createTime is set from the inner
	 * appointment object's own "createTime".
	 */
	private long notificationTime; // 创建日程 时间

	private long meetTime;
	private String meetAddress;// 地址
	private CloudContact sender;// 发送者
	private CloudContact receiver;// 接收者
	private long updateTime;
	private long createTime;

	private String typeDes;

	private int status;
	private long commentId;

	private int addressFlag;// 修改地点记录
	/**
	 * Read from the "lastAid" key of the "ext" sub-object; it stays 0 when "ext" is absent.
	 */
	private long lastAid;
	private int timeFlag;// 修改时间记录

	private int version;// 创建appointment的版本
	/**
	 * parseAppointment appends to these lists rather than replacing them, so parsing twice into
	 * one instance yields each entry twice.
	 */
	private List<TimeAddress> timeJarList;
	private List<TimeAddress> addressJarList;

	private List<TimeAddress> addJarList;

	private FindMap findMap;

	private List<TimeAddress> replyJarList;

	private boolean isRead;
	private boolean isLook;

	private boolean isModify;// 是否更改过

	public List<TimeAddress> getAddJarList() {
		return addJarList;
	}

	public int getAddressFlag() {
		return addressFlag;
	}

	public List<TimeAddress> getAddressJarList() {
		return addressJarList;
	}

	public int getAppType() {
		return appType;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public long getCommentId() {
		return commentId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getDes() {
		return des;
	}

	public long getEndTime() {
		return endTime;
	}

	public FindMap getFindMap() {
		return findMap;
	}

	public long getId() {
		return id;
	}

	public long getLastAid() {
		return lastAid;
	}

	public String getMeetAddress() {
		return meetAddress;
	}

	public long getMeetTime() {
		return meetTime;
	}

	public String getName() {
		return name;
	}

	public long getNotificationTime() {
		return notificationTime;
	}

	public int getNumber() {
		return number;
	}

	public CloudContact getReceiver() {
		return receiver;
	}

	public String getRepeat() {
		return repeat;
	}

	public List<TimeAddress> getReplyJarList() {
		return replyJarList;
	}

	public CloudContact getSender() {
		return sender;
	}

	public int getStatus() {
		return status;
	}

	public int getSuccessCount() {
		return successCount;
	}

	public int getTimeFlag() {
		return timeFlag;
	}

	public List<TimeAddress> getTimeJarList() {
		return timeJarList;
	}

	public int getType() {
		return type;
	}

	public String getTypeDes() {
		return typeDes;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public int getVersion() {
		return version;
	}

	public String getrRule() {
		return rRule;
	}

	public boolean isLook() {
		return isLook;
	}

	public boolean isModify() {
		return isModify;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setAddJarList(List<TimeAddress> addJarList) {
		this.addJarList = addJarList;
	}

	public void setAddressFlag(int addressFlag) {
		this.addressFlag = addressFlag;
	}

	public void setAddressJarList(List<TimeAddress> addressJarList) {
		this.addressJarList = addressJarList;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setFindMap(FindMap findMap) {
		this.findMap = findMap;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLastAid(long lastAid) {
		this.lastAid = lastAid;
	}

	public void setLook(boolean isLook) {
		this.isLook = isLook;
	}

	public void setMeetAddress(String meetAddress) {
		this.meetAddress = meetAddress;
	}

	public void setMeetTime(long meetTime) {
		this.meetTime = meetTime;
	}

	public void setModify(boolean isModify) {
		this.isModify = isModify;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNotificationTime(long notificationTime) {
		this.notificationTime = notificationTime;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public void setReceiver(CloudContact receiver) {
		this.receiver = receiver;
	}

	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}

	public void setReplyJarList(List<TimeAddress> replyJarList) {
		this.replyJarList = replyJarList;
	}

	public void setSender(CloudContact sender) {
		this.sender = sender;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setSuccessCount(int successCount) {
		this.successCount = successCount;
	}

	public void setTimeFlag(int timeFlag) {
		this.timeFlag = timeFlag;
	}

	public void setTimeJarList(List<TimeAddress> timeJarList) {
		this.timeJarList = timeJarList;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTypeDes(String typeDes) {
		this.typeDes = typeDes;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setrRule(String rRule) {
		this.rRule = rRule;
	}

	/**
	 * this() runs first so the lists exist before parseAppointment adds to them. The "extJson"
	 * branch wins: when it is present, a top-level "addJar" is ignored, and if "extJson" lacks
	 * "appointment", no inner parse happens at all. id, type and appType set below are overwritten
	 * whenever parseAppointment runs.
	 */
	public Appointment(JSONObject jo) {
		this();
		this.id = jo.optLong("id");
		this.des = jo.optString("des");
		this.name = jo.optString("name");
		this.rRule = jo.optString("rRule");
		this.successCount = jo.optInt("successCount");

		this.beginTime = jo.optLong("beginTime");
		this.endTime = jo.optLong("endTime");
		this.type = jo.optInt("type");
		this.appType = jo.optInt("appType");

		// The top-level creation stamp is kept apart from the inner object's createTime, which
		// parseAppointment stores separately.
		this.notificationTime = jo.optLong("createTime");

		this.version = jo.optInt("version");

		// Example: {"id":5,"addJar":[]} has no "extJson", so the object itself is parsed as the
		// appointment body; {"id":5} with neither key keeps only the top-level fields.
		if (jo.has("extJson")) {
			JSONObject extJsonObject = jo.optJSONObject("extJson");
			if (extJsonObject.has("appointment")) {
				parseAppointment(extJsonObject.optJSONObject("appointment"));
			}
		} else if (jo.has("addJar")) {
			parseAppointment(jo);
		}

	}

	/**
	 * Missing keys fall back to the org.json opt defaults: 0 for numbers and "" for strings. The
	 * type read here is used below to pick the matching feed entry.
	 */
	private void parseAppointment(JSONObject jo) {

		sender = CloudContact.toCloudContact(jo, "sender");
		receiver = CloudContact.toCloudContact(jo, "receiver");
		meetAddress = jo.optString("meetAddress");
		meetTime = jo.optLong("meetTime");
		updateTime = jo.optLong("updateTime");
		createTime = jo.optLong("createTime");

		typeDes = jo.optString("typeDes");
		type = jo.optInt("type");

		id = jo.optLong("id");
		status = jo.optInt("status");
		timeFlag = jo.optInt("timeFlag");

		addressFlag = jo.optInt("addressFlag");
		appType = jo.optInt("appType");

		if (jo.has("feedJson") && jo.optJSONObject("feedJson") != null) {
			findMap = new FindMap(jo.optJSONObject("feedJson"));
			// Every entry whose type equals this type overwrites the times, so the last match
			// wins. Example: with entries of types 1, 2 and 1 and type 1, the third entry's
			// beginTime, endTime and rRule are kept. With no match, the values from the
			// constructor (or 0 and null via toAppointment) stay.
			if (findMap.getAppointmentList() != null
					&& findMap.getAppointmentList().size() > 0) {

				for (Appointment app : findMap.getAppointmentList()) {

					if (app.getType() == type) {
						beginTime = app.getBeginTime();
						endTime = app.getEndTime();
						rRule = app.getrRule();
					}
				}

			}
		}

		// 获取最新修改的AID
		if (jo.has("ext")) {
			JSONObject ext = jo.optJSONObject("ext");
			lastAid = ext.optLong("lastAid");
		}

		// Each element of "timeJar" becomes one TimeAddress, in array order; an absent or empty
		// array leaves the list as it was.
		JSONArray jarTimeJson = jo.optJSONArray("timeJar");// 时间集合
		if (jarTimeJson != null && jarTimeJson.length() > 0) {
			TimeAddress timeAddress;
			for (int i = 0; i < jarTimeJson.length(); i++) {
				timeAddress = new TimeAddress(jarTimeJson.optJSONObject(i));
				timeJarList.add(timeAddress);
			}
		}

		// Same wrapping as for "timeJar", into addressJarList.
		JSONArray jarAddressJson = jo.optJSONArray("addressJar");
		if (jarAddressJson != null && jarAddressJson.length() > 0) {
			TimeAddress timeAddress;
			for (int i = 0; i < jarAddressJson.length(); i++) {
				timeAddress = new TimeAddress(jarAddressJson.optJSONObject(i));
				addressJarList.add(timeAddress);
			}
		}

		// Same wrapping, into addJarList; the constructor uses this key's presence to detect an
		// unwrapped appointment body.
		JSONArray jarAddJson = jo.optJSONArray("addJar");
		if (jarAddJson != null && jarAddJson.length() > 0) {
			TimeAddress timeAddress;
			for (int i = 0; i < jarAddJson.length(); i++) {
				timeAddress = new TimeAddress(jarAddJson.optJSONObject(i));
				addJarList.add(timeAddress);
			}
		}

		// Same wrapping, into replyJarList.
		JSONArray jarReplyJson = jo.optJSONArray("replyJar");
		if (jarReplyJson != null && jarReplyJson.length() > 0) {
			TimeAddress timeAddress;
			for (int i = 0; i < jarReplyJson.length(); i++) {
				timeAddress = new TimeAddress(jarReplyJson.optJSONObject(i));
				replyJarList.add(timeAddress);
			}
		}

	}

	/**
	 * Parses an object that is already the appointment body, skipping the constructor's top-level
	 * reads. des, name, successCount, version and notificationTime therefore keep their defaults
	 * unless set later.
	 */
	public static Appointment toAppointment(JSONObject jsonObject) {
		Appointment appointment = new Appointment();
		appointment.parseAppointment(jsonObject);
		return appointment;
	}

	/**
	 * The lists start empty rather than null, so callers can iterate them without null checks even
	 * when the JSON lacks the arrays. All three flags start false.
	 */
	public Appointment() {
		this.timeJarList = new ArrayList<TimeAddress>();
		this.addressJarList = new ArrayList<TimeAddress>();
		this.addJarList = new ArrayList<TimeAddress>();
		this.replyJarList = new ArrayList<TimeAddress>();
		this.isRead = false;
		this.isLook = false;
		this.isModify = false;
	}

	private static final long serialVersionUID = 0;
	/**
	 * appType values marking where the appointment was opened from.
	 */
	public static final int APPTYPE_FROM_IM = 10002;// 从IM中跳转而来
	public static final int APPTYPE_FROM_LAND = 10003;// 版面
	private static final int BEGIN = 1;
	private static final int END = 2;

	private static final int CANCLE = 3;
	private static final int ALREADY = 4;

	/**
	 * number and repeat are reached only through their getters and setters; neither parse path
	 * assigns them.
	 */
	private int number;
	private String repeat;
}
