/*
 * Holds one topic or debate built from a server JSON object. The raw JSON is kept in bodyStr, and
 * the scalar fields, viewpoint texts, rooms, logo lists and sender profile are copied into fields.
 * Each side's participants are stored as a JSON array string: the add methods put a new person in
 * front, and the logo getters read back a limited number of logos as comma-joined text. The sender
 * name and logo are parsed again from the stored sender JSON string on every call. setLikeFlag
 * keeps likeCount in step whenever the like state changes.
 */
package com.calnonia.socialconnect.model;

import android.text.TextUtils;

import com.calnonia.core.model.CloudContact;
import com.calnonia.plugin.im.IM;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.JsonReflector;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题对象
 */
public class Topic implements Serializable {
	private static final long serialVersionUID = 0L;
	/**
	 * 观点1
	 */
	private String viewpoint1;
	/**
	 * 观点2
	 */
	private String viewpoint2;

	/**
	 * Values for a topic kind; the type field starts at 1, which equals TYPE_TOPIC.
	 */
	public static final int TYPE_TOPIC = 1;
	public static final int TYPE_DEBATE = 2;

	/**
	 * The JSON constructor sets this to json.toString(); the default constructor leaves it as an
	 * empty string.
	 */
	private String bodyStr = "";
	/**
	 * 内容
	 */
	private String content = "";
	private long id;
	private long createTime;
	private long aid;
	private long hid;
	/**
	 * 时间
	 */
	private String time;
	// 点赞相关
	private String senderProfileJsonStr;
	private int likeCount;
	private int likeFlag;
	private int imCount;
	private int viewCount;
	// 参与积分
	private int redPackLikeCount;
	/**
	 * Read with optLong, so it is 0 when the key is missing.
	 */
	private long nowTopicEndTime;

	// -0:null; -1:建议时间中; -2:即将开始; -3:进行中; -4:本场结束

	public static final int STATE_NULL = 0;
	/**
	 * The state field is filled by optInt("state"), so a missing key gives 0, which equals
	 * STATE_NULL.
	 */
	public static final int STATE_SUGGESTION = 1;
	public static final int STATE_NOT_START = 2;
	public static final int STATE_ONGOING = 3;
	public static final int STATE_END = 4;
	private int state = 0;

	/**
	 * setLikeFlag treats only LIKE_FLAG_YES as a like; any other value counts as an unlike.
	 */
	public static final int LIKE_FLAG_NO = 0;
	public static final int LIKE_FLAG_YES = 1;

	/**
	 * Clock times written as hours:minutes strings.
	 */
	public static final String START_TIME = "02:00";
	public static final String END_TIME = "23:30";

	/**
	 * 话题开始时间
	 */
	private long startTime;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * 延迟时间消息标识
	 */
	private boolean hasBeenDelayedTime = false;

	public boolean isHasBeenDelayedTime() {
		return hasBeenDelayedTime;
	}

	public void setHasBeenDelayedTime(boolean hasBeenDelayedTime) {
		this.hasBeenDelayedTime = hasBeenDelayedTime;
	}

	// 表示当前用户的观点
	private String curPoint;
	/**
	 * Set only when the JSON has a "home" key, otherwise null.
	 */
	private VirtualHomeInfo homeInfo;

	/**
	 * 房间列表
	 */
	private ArrayList<Hall> hallList = new ArrayList<>();

	/**
	 * 话题类型
	 */
	private int topicType = 0;

	@SuppressWarnings("unused")
	public int getTopicType() {
		return topicType;
	}

	public void setTopicType(int topicType) {
		this.topicType = topicType;
	}

	/**
	 * 点赞用户列表
	 */
	private ArrayList<String> likePersonList = new ArrayList<>();

	/**
	 * 回答用户列表
	 */
	private ArrayList<String> answerPersonList = new ArrayList<>();

	/**
	 * 关联人
	 */
	private String atPerson = "";

	// 默认话题
	public Topic() {
	}

	// 观点1的人
	private String viewpoint1Person;

	// 观点2的人
	private String viewpoint2Person;

	/**
	 * 默认进入房间
	 */
	private Hall defaultEnterRoom;

	/**
	 * Null unless the JSON carried "defaultEnterRoom".
	 */
	public Hall getDefaultEnterRoom() {
		return defaultEnterRoom;
	}

	// 参与讨论的人数
	private int personCount;

	public int getPersonCount() {
		return personCount;
	}

	public void setPersonCount(int personCount) {
		this.personCount = personCount;
	}

	/**
	 * 获取观点1的人的头像
	 */
	public String getViewpoint1PersonLogosStr(int max) {
		// Joins the "logo" values of the first max entries of the viewpoint-1 person array.
		// Returns "" when no persons are stored; on a JSON error the text built so far is
		// returned.
		String logos = "";
		if (TextUtils.isEmpty(viewpoint1Person)) {
			return logos;
		}
		try {
			JSONArray array = new JSONArray(viewpoint1Person);
			// The count is the smaller of max and the array size: with 5 entries and max 3, three
			// logos are read; a max of 0 or less reads none.
			int length = max > array.length() ? array.length() : max;
			for (int i = 0; i < length; i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				String homeLogo = jsonObject.optString("logo");
				logos += homeLogo + ",";
			}
			// A comma is appended after every logo, so the final separator is dropped here: "a,b,"
			// becomes "a,b".
			logos = StringUtil.removeTrailingComma(logos);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return logos;
	}

	/**
	 * 获取观点2的人的头像
	 */
	public String getViewpoint2PersonLogosStr(int max) {
		// Same as the viewpoint-1 version, but reads the viewpoint-2 person array.
		String logos = "";
		if (TextUtils.isEmpty(viewpoint2Person)) {
			return logos;
		}
		try {
			JSONArray array = new JSONArray(viewpoint2Person);
			int length = max > array.length() ? array.length() : max;
			for (int j = 0; j < length; j++) {
				JSONObject jsonObject = array.getJSONObject(j);
				String homeLogo = jsonObject.optString("logo");
				logos += homeLogo + ",";
			}
			logos = StringUtil.removeTrailingComma(logos);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return logos;
	}

	/**
	 * Builds a new array with the given person first and the existing entries after it, so the
	 * logo getter lists the newest person first. The field is assigned only after the copy, so any
	 * exception leaves the old value in place.
	 */
	public void addViewpoint1Person(JSONObject jsonObject) {
		try {
			JSONArray array = new JSONArray();
			array.put(jsonObject);
			if (!TextUtils.isEmpty(viewpoint1Person)) {
				JSONArray jsonArray = new JSONArray(viewpoint1Person);
				for (int a = 0; a < jsonArray.length(); a++) {
					array.put(jsonArray.getJSONObject(a));
				}
			}
			this.viewpoint1Person = array.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Viewpoint-2 counterpart: the new person goes in front, and the field is unchanged if the
	 * copy throws.
	 */
	public void addViewpoint2Person(JSONObject jsonObject) {
		try {
			JSONArray array = new JSONArray();
			array.put(jsonObject);
			if (!TextUtils.isEmpty(viewpoint2Person)) {
				JSONArray jsonArray = new JSONArray(viewpoint2Person);
				for (int a = 0; a < jsonArray.length(); a++) {
					array.put(jsonArray.getJSONObject(a));
				}
			}
			this.viewpoint2Person = array.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every value is read with an optX call, so missing keys give 0 for numbers and "" for strings
	 * instead of throwing.
	 */
	public Topic(JSONObject json) {
		bodyStr = json.toString();
		id = json.optLong("id");
		createTime = json.optLong("createTime");
		aid = json.optLong("aid");
		hid = json.optLong("hid");
		content = json.optString("content");
		state = json.optInt("state");
		// A JSON without "type" sets type to 0, replacing the field default of 1.
		type = json.optInt("type");
		viewpoint1Num = json.optInt("viewpoint1Num");
		viewpoint2Num = json.optInt("viewpoint2Num");
		time = json.optString("time");
		if (json.optJSONObject("sender") != null) {
			// Only an object value is kept. A missing, JSON null or non-object "sender" gives "".
			senderProfileJsonStr = json.optJSONObject("sender").toString();
		} else {
			senderProfileJsonStr = "";
		}
		likeCount = json.optInt("likeCount");
		likeFlag = json.optInt("likeFlag");
		imCount = json.optInt("imCount");
		viewCount = json.optInt("viewCount");
		redPackLikeCount = json.optInt("redPackLikeCount");
		nowTopicEndTime = json.optLong("nowTopicEndTime");

		// Read as a string so that both numeric and string JSON values can be parsed below.
		String temp = json.optString("startTime");
		// Stored as JSON text; null when the key is absent or not an array, and the logo getters
		// return "" in that case.
		viewpoint1Person = json.optJSONArray("viewpoint1Person") == null ? null : json.optJSONArray("viewpoint1Person")
				.toString();
		viewpoint2Person = json.optJSONArray("viewpoint2Person") == null ? null : json.optJSONArray("viewpoint2Person")
				.toString();

		// An empty value gives 0. A value that fails Long.parseLong is ignored, so startTime keeps
		// its default of 0.
		if (TextUtils.isEmpty(temp)) {
			this.startTime = 0;
		} else {
			try {
				this.startTime = Long.parseLong(temp);
			} catch (Exception e) {
			}
		}

		// isNull is true for a missing key or a JSON null, so curPoint stays null and
		// getCurPointText returns null.
		if (!json.isNull("curPoint")) {
			this.curPoint = json.optString("curPoint");
		}

		// homeInfo is created whenever the key exists, whatever type of value it holds.
		if (json.has("home")) {
			JSONObject homeObj = json.optJSONObject("home");
			this.homeInfo = new VirtualHomeInfo(homeObj);
		}

		// The two viewpoint texts come from the nested extJson object; without it they stay null.
		if (json.has("extJson") && json.optJSONObject("extJson") != null) {
			JSONObject obj = json.optJSONObject("extJson");
			this.viewpoint1 = obj.optString("viewpoint1");
			this.viewpoint2 = obj.optString("viewpoint2");
		}

		if (json.has("lastChatRecord")) {
			JSONObject lastChatRecordJsonObject = json.optJSONObject("lastChatRecord");
			lastChatRecord = new IM(lastChatRecordJsonObject);
		}

		// Each room is parsed on its own: an element that throws is logged and skipped, and the
		// rest are still added.
		if (json.has("rooms")) {
			JSONArray jsonArray = json.optJSONArray("rooms");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int a = 0; a < jsonArray.length(); a++) {
					try {
						JSONObject jsonObject = jsonArray.getJSONObject(a);
						hallList.add(new Hall(jsonObject));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Answer logos are kept in the same order as the JSON array.
		if (json.has("answerPerson")) {
			JSONArray jsonArray = json.optJSONArray("answerPerson");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int a = 0; a < jsonArray.length(); a++) {
					try {
						JSONObject jsonObject = jsonArray.getJSONObject(a);
						answerPersonList.add(jsonObject.optString("logo"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (json.has("likePerson")) {
			JSONArray jsonArray = json.optJSONArray("likePerson");
			if (jsonArray != null && jsonArray.length() > 0) {
				// Walks the array from last to first, so the list is reversed: [A, B, C] gives
				// logos C, B, A.
				for (int a = jsonArray.length(); a > 0; a--) {
					try {
						JSONObject jsonObject = jsonArray.getJSONObject(a - 1);
						likePersonList.add(jsonObject.optString("logo"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		if (json.has("atPerson")) {
			JSONArray jsonArray = json.optJSONArray("atPerson");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int b = 0; b < jsonArray.length(); b++) {
					JSONObject jsonObject = jsonArray.optJSONObject(b);
					VirtualHomeMember vhm = VirtualHomeMember.homePersonJson(jsonObject);
					// Each name is prefixed with "、" and the leading one is then cut off: names A
					// and B give "、A、B", which becomes "A、B".
					atPerson += "、" + vhm.getName();
				}
				atPerson = atPerson.substring(1);
			}
		}

		personCount = json.optInt("personCount");

		if (json.has("defaultEnterRoom")) {
			JSONObject roomObject = json.optJSONObject("defaultEnterRoom");
			defaultEnterRoom = new Hall(roomObject);
		}

	}

	public String getViewpoint1Person() {
		return viewpoint1Person;
	}

	public String getViewpoint2Person() {
		return viewpoint2Person;
	}

	public String getSenderProfileJsonStr() {
		return senderProfileJsonStr;
	}

	public void setSenderProfileJsonStr(String senderProfileJsonStr) {
		this.senderProfileJsonStr = senderProfileJsonStr;
	}

	public long getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public long getHid() {
		return hid;
	}

	public String getTime() {
		return time;
	}

	public long getAid() {
		return aid;
	}

	public int getViewCount() {
		return viewCount;
	}

	public int getState() {
		return state;
	}

	public long getCreateTime() {
		return createTime;
	}

	/**
	 * 可能为null
	 */
	public VirtualHomeInfo getHomeInfo() {
		return homeInfo;
	}

	/**
	 * 仅用来存储该条记录原始json字符串
	 * 
	 * @param bodyStr
	 */
	public void setBodyStr(String bodyStr) {
		this.bodyStr = bodyStr;
	}

	public String getViewpoint1() {
		return viewpoint1;
	}

	public String getViewpoint2() {
		return viewpoint2;
	}

	public String getCurPoint() {
		return curPoint;
	}

	/**
	 * 获取原始信息
	 */
	public String getBodyStr() {
		return bodyStr;
	}

	public int getViewpoint1Num() {
		return viewpoint1Num;
	}

	public void setViewpoint1Num(int viewpoint1Num) {
		this.viewpoint1Num = viewpoint1Num;
	}

	public void setViewpoint1(String viewpoint1) {
		this.viewpoint1 = viewpoint1;
	}

	public void setViewpoint2(String viewpoint2) {
		this.viewpoint2 = viewpoint2;
	}

	public int getViewpoint2Num() {
		return viewpoint2Num;
	}

	public void setViewpoint2Num(int viewpoint2Num) {
		this.viewpoint2Num = viewpoint2Num;
	}

	public void setViewpoint2Person(String viewpoint2Person) {
		this.viewpoint2Person = viewpoint2Person;
	}

	public void setViewpoint1Person(String viewpoint1Person) {
		this.viewpoint1Person = viewpoint1Person;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setAid(long aid) {
		this.aid = aid;
	}

	public void setHid(long hid) {
		this.hid = hid;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * First tries CloudContact parsing. Any exception, for example when the sender string is ""
	 * and JSONObject throws, falls back to a direct "name" field lookup, and null becomes "".
	 */
	public String getSenderName() {
		try {
			JSONObject jsonObject = new JSONObject(senderProfileJsonStr);
			CloudContact cloudContact = CloudContact.toCloudContact(jsonObject, "");
			return cloudContact.getName();
		} catch (Exception e) {
			String s = JsonReflector.parseField(senderProfileJsonStr, "name", String.class);
			return s != null ? s : "";
		}
	}

	public String getSmallSenderLogo() {
		// A missing logo is turned into "" before the small-image URL is derived.
		String url = JsonReflector.parseField(senderProfileJsonStr, "logo", String.class);
		url = url == null ? "" : url;
		return ImageUrlUtil.getSmallImageUrl(url);
	}

	private int viewpoint1Num;
	private int viewpoint2Num;
	private int type = 1;

	public void setTemp(boolean isTemp) {
		this.isTemp = isTemp;
	}

	public boolean isTemp() {
		return isTemp;
	}

	/**
	 * Never filled from JSON; it is false unless setTemp is called.
	 */
	private boolean isTemp;

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	/**
	 * likeCount changes only when the flag actually changes. Switching to LIKE_FLAG_YES adds 1;
	 * any other value subtracts 1 and clamps at 0. For example, count 0 going from YES to NO gives
	 * -1, which is clamped to 0; setting the same flag twice changes nothing.
	 */
	public void setLikeFlag(int likeFlag) {
		if (this.likeFlag != likeFlag) {
			if (likeFlag == LIKE_FLAG_YES) {
				setLikeCount(this.likeCount + 1);
			} else {
				setLikeCount(this.likeCount - 1);
				if (this.likeCount < 0) {
					this.likeCount = 0;
				}
			}
		}
		this.likeFlag = likeFlag;
	}

	public void setImCount(int imCount) {
		this.imCount = imCount;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public int getLikeFlag() {
		return likeFlag;
	}

	public int getImCount() {
		return imCount;
	}

	private IM lastChatRecord;

	public IM getLastChatRecord() {
		return lastChatRecord;
	}

	public void setLastChatRecord(IM lastChatRecord) {
		this.lastChatRecord = lastChatRecord;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * Returns the live list, so changes made by callers alter this topic's rooms.
	 */
	@SuppressWarnings("unused")
	public ArrayList<Hall> getHallList() {
		return hallList;
	}

	public ArrayList<String> getLikePersonList() {
		return likePersonList;
	}

	/**
	 * Replaces the list reference; the list built by the constructor is discarded.
	 */
	public void setLikePersonList(ArrayList<String> likePersonList) {
		this.likePersonList = likePersonList;
	}

	public ArrayList<String> getAnswerPersonList() {
		return answerPersonList;
	}

	public void setAnswerPersonList(ArrayList<String> answerPersonList) {
		this.answerPersonList = answerPersonList;
	}

	public String getAtPerson() {
		return atPerson;
	}

	public void setAtPerson(String atPerson) {
		this.atPerson = atPerson;
	}

	@SuppressWarnings("unused")
	public int getRedPackLikeCount() {
		return redPackLikeCount;
	}

	public void setRedPackLikeCount(int redPackLikeCount) {
		this.redPackLikeCount = redPackLikeCount;
	}

	/**
	 * "1" maps to viewpoint1 and "2" to viewpoint2; any other value, empty or null gives null. The
	 * mapped text itself may also be null when extJson was missing.
	 */
	public String getCurPointText() {
		if (TextUtils.isEmpty(curPoint)) {
			return null;
		}

		if (curPoint.equals("1")) {
			return viewpoint1;
		} else if (curPoint.equals("2")) {
			return viewpoint2;
		} else {
			return null;
		}
	}

	public long getNowTopicEndTime() {
		return nowTopicEndTime;
	}

	public void setNowTopicEndTime(long nowTopicEndTime) {
		this.nowTopicEndTime = nowTopicEndTime;
	}
}
