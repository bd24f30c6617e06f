/*
 * Extends Channel with display data for one channel: a show tag, an order, the last-read message
 * id, a follow unread count, the latest Rmsg and a list of per-account stats. The JSON constructor
 * lets Channel parse its part first. It then reads these fields from the same object as wrapped by
 * NullSafeJsonObject. The no-argument constructor leaves the fields at their defaults, with an
 * empty stat list and lastRmsg null.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.core.model.NullSafeJsonObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 频道类
 * 
 */
public class RmsgClass extends Channel {
	public RmsgClass() {

	}
	private static final long serialVersionUID = 0L;
	private String showTag;
	private int order;
	private long lastReadRmsgId;
	private int unReadRmsgNum_follow;
	private Rmsg lastRmsg=null;
	/**
	 * This list is created empty for every instance and is only added to by the JSON constructor.
	 * The getter returns this same list, so a caller's changes alter the channel's stats.
	 */
	private ArrayList<AccountRmsgClassStat> accountRmsgClassStatArrayList = new ArrayList<AccountRmsgClassStat>();

	public ArrayList<AccountRmsgClassStat> getAccountRmsgClassStatArrayList() {
		return accountRmsgClassStatArrayList;
	}

	public long getLastReadRmsgId() {
		return lastReadRmsgId;
	}

	public Rmsg getLastRmsg() {
		return lastRmsg;
	}

	public int getOrder() {
		return order;
	}

	public String getShowTag() {
		return showTag;
	}

	public int getUnReadRmsgNum_follow() {
		return unReadRmsgNum_follow;
	}

	public void setLastReadRmsgId(long lastReadRmsgId) {
		this.lastReadRmsgId = lastReadRmsgId;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setShowTag(String showTag) {
		this.showTag = showTag;
	}

	public void setUnReadRmsgNum_follow(int unReadRmsgNum_follow) {
		this.unReadRmsgNum_follow = unReadRmsgNum_follow;
	}
	public RmsgClass(JSONObject jsonObject) {
		super(jsonObject);
		JSONObject wJsonObject = NullSafeJsonObject.wrap(jsonObject);
		showTag=wJsonObject.optString("showTag");
		order=wJsonObject.optInt("order");
		lastReadRmsgId=wJsonObject.optLong("lastReadRmsgId");
		unReadRmsgNum_follow=wJsonObject.optInt("unReadRmsgNum_follow");
		// lastRmsg stays null unless the key is present. In that case the Rmsg is built from
		// whatever optJSONObject returns for the key.
		if(wJsonObject.has("lastRmsg")){
			JSONObject object=wJsonObject.optJSONObject("lastRmsg");
			Rmsg rmsg=new Rmsg(object);
			lastRmsg=rmsg;
		}
		// Only "scoreStat" is checked; if it is not an object, or "list" is missing, the stat list
		// just stays empty.
		if (wJsonObject.has("scoreStat")) {
			JSONObject scoreStat = wJsonObject.optJSONObject("scoreStat");
			JSONArray list = scoreStat == null ? null : scoreStat.optJSONArray("list");
			if (null!=list) {
				// One AccountRmsgClassStat is appended for each array element, in the array's
				// order.
				for (int i = 0;i<list.length() ;i++) {
					JSONObject json = list.optJSONObject(i);
					AccountRmsgClassStat accountRmsgClassStat=new AccountRmsgClassStat(json);
					accountRmsgClassStatArrayList.add(accountRmsgClassStat);
				}
			}


		}
	}
}
