/*
 * Models one group notification built from a server JSON message. The constructor copies join,
 * room, actor, target and timing fields out of nested objects, sets the first state from
 * canResponse, and derives uid as an MD5 of type, content and date. The getters turn the numeric
 * type into display text for the detail and list views, choose which logo to show, and report
 * expiry. isRead and state are the fields with public setters, which the room store uses to change
 * nodes in place.
 */
package com.calnonia.socialconnect.room.notification;

import android.text.TextUtils;

import com.calnonia.plugin.im.ChatGroup;
import com.calnonia.socialconnect.room.notification.NotificationConstants.State;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.Md5Util;

import java.io.Serializable;

import org.json.JSONObject;

public class NotificationNode implements Serializable {

	private static final long serialVersionUID = 0L;

	/**
	 * Key that NotificationRoom uses to find, read, change state of or delete this node; it is set
	 * by generateId.
	 */
	protected String uid;
	protected long notificationType;
	/**
	 * The whole source message is kept so getRoomOnlineStr can parse counts from it later.
	 */
	protected String msgJsonStr;
	protected NotificationConstants.State state;
	protected long joinTime;// 加群时间
	protected int joinType;// 加入方式
	protected String joinDes;// 加入理由

	/**
	 * The constructor overwrites this default with the message's reason value.
	 */
	protected String refuseReason = "";

	// room
	protected String roomJsonStr = "";
	protected long roomId;// 群ID
	protected String roomName;// 群名称
	protected String roomLogo;// 群logo
	protected int roomPrivacy;// 群隐私设置
	protected int roomType;// 群类型
	protected String roomTypeB;// 群名称前缀

	protected boolean isRead = false;

	protected long byWhoAccountId;// 操作者
	protected String byWhoName;// 操作者名称
	protected String byWhoLogo;// 操作者logo

	protected long accountId;// 申请者，被邀请者，被踢者
	protected String name;// 申请者，被邀请者，被踢者名称
	protected String logo;// 申请者，被邀请者，被踢者logo

	protected String content;// 消息文字
	protected long date;// 日期时间

	protected long expire;// 过期时间
	protected int canResponse;// 是否还能继续操作，为0时不可操作
	protected int dealType;// 申请的处理方式，2为拒绝

	protected int flag;// 1表示同意

	public NotificationNode(long notificationType, JSONObject msgJson) {

		// A null message leaves every field at its default, including a null uid and state.
		if (msgJson == null)
			return;

		this.notificationType = notificationType;

		this.msgJsonStr = msgJson.toString();

		// 加群时间
		JSONObject jsonJoin = JsonReflector.extractValue(msgJson, "join", JSONObject.class);
		joinTime = JsonReflector.extractValue(jsonJoin, "joinTime", Long.class);
		joinType = JsonReflector.extractValue(jsonJoin, "joinType", Integer.class);
		joinDes = JsonReflector.extractValue(jsonJoin, "des", String.class);

		JSONObject jsonRoom = JsonReflector.extractValue(msgJson, "room", JSONObject.class);
		this.roomJsonStr = jsonRoom.toString();
		this.roomId = JsonReflector.extractValue(jsonRoom, "id", Long.class);
		this.roomName = JsonReflector.extractValue(jsonRoom, "name", String.class);
		this.roomLogo = JsonReflector.extractValue(jsonRoom, "logo", String.class);
		this.roomPrivacy = JsonReflector.extractValue(jsonRoom, "privacy", Integer.class);
		this.roomType = JsonReflector.extractValue(jsonRoom, "type", Integer.class);
		this.roomTypeB = JsonReflector.extractValue(jsonRoom, "type_b", String.class);

		JSONObject jsonWho = JsonReflector.extractValue(msgJson, "sProfileSimple", JSONObject.class);
		this.byWhoAccountId = JsonReflector.extractValue(jsonWho, "aid", Long.class);
		this.byWhoName = JsonReflector.extractValue(jsonWho, "name", String.class);
		this.byWhoLogo = JsonReflector.extractValue(jsonWho, "logo", String.class);

		// When there is no separate profileSimple object the target falls back to the actor
		// profile, so accountId then equals byWhoAccountId.
		JSONObject jsonWho2 = JsonReflector.extractValue(msgJson, "profileSimple", JSONObject.class);
		if (jsonWho2 == null)
			jsonWho2 = JsonReflector.extractValue(msgJson, "sProfileSimple", JSONObject.class);
		this.accountId = JsonReflector.extractValue(jsonWho2, "aid", Long.class);
		this.name = JsonReflector.extractValue(jsonWho2, "name", String.class);
		this.logo = JsonReflector.extractValue(jsonWho2, "logo", String.class);

		this.content = JsonReflector.extractValue(msgJson, "content", String.class);

		JSONObject im = JsonReflector.extractValue(msgJson, "im", JSONObject.class);
		// The date is createTime from the im object; org.json optLong gives 0 when the key is
		// absent.
		this.date = im.optLong("createTime");

		this.expire = JsonReflector.extractValue(msgJson, "expire", Long.class);

		this.canResponse = JsonReflector.extractValue(msgJson, "canResponse", Integer.class);

		this.dealType = JsonReflector.extractValue(msgJson, "dealType", Integer.class);

		this.refuseReason = JsonReflector.extractValue(msgJson, "reason", String.class);

		// Any positive canResponse starts the node as waiting for action; 0 or less makes it a
		// plain message.
		if (canResponse > 0)
			state = State.WAIT;
		else
			state = State.JUST_MSG;

		// Runs last because the id depends on content and date set above.
		generateId();
	}

	protected synchronized void generateId() {
		// Type, content and date are joined as text before hashing, e.g. type 210003, content "hi"
		// and date 5 give "210003hi5"; messages that match on all three get the same uid.
		this.uid = Md5Util.signString(notificationType + content + date);
	}

	public long getAccountId() {
		return accountId;
	}

	public long getByWhoAccountId() {
		return byWhoAccountId;
	}

	public String getByWhoLogo() {
		return byWhoLogo;
	}

	public String getByWhoName() {
		return byWhoName;
	}

	public String getContent() {
		return content;
	}

	public String getCustomMsg() {

		// Each step keeps the earlier value unless its type matches, and the types tested are
		// distinct, so one wording applies per type and an unmatched type yields "". For 210008 a
		// dealType of 2 picks the refused wording and any other value the approved one.
		String customMsg = (notificationType == 210001L) ? (getByWhoName() + " 邀请你加入该群") : "";
		customMsg = (notificationType == 210011L) ? (getByWhoName() + " 已邀请你加入该群") : customMsg;
		customMsg = (notificationType == 210007L) ? ("申请加入 [" + getRoomName() + "]") : customMsg;
		customMsg = (notificationType == 210005L) ? ("退出了 [" + getRoomName() + "]") : customMsg;
		customMsg = (notificationType == 210003L) ? ("已加入 [" + getRoomName() + "]") : customMsg;
		customMsg = (notificationType == 210010L) ? ("你被管理员踢出群 [" + getRoomName() + "]") : customMsg;

		customMsg = (notificationType == 210008L) ?
			("管理员" + (this.dealType == 2 ? "拒绝" : "通过") + "了你的加群申请") : customMsg;

		// Types 210021 to 210024 show the raw content, except 210024, whose text depends on flag
		// (1 means approved) and the room name from getMyRoomObj.
		if (notificationType >= 210021L && notificationType <= 210024L) {
			customMsg = getContent();

			if (this.notificationType == 210024L) {
				customMsg = this.flag == 1 ? String.format("[%s]的群+申请已通过", getMyRoomObj().getName()) : String.format("拒绝与[%s]进行群+互动", getMyRoomObj().getName());
			}
		}

		customMsg = (notificationType == 210013L) ? (String.format("申请添加[%s]的[%s]为好友",getMyRoomObj().getName(),getByWhoName())) : customMsg;
		customMsg = (notificationType == 210014L) ? getContent() : customMsg;

		return customMsg;
	}

	public String getCustomMsgForList() {
		// Same mapping as getCustomMsg with list wording: no space before the verb, 210007 appends
		// the join reason after a full-width colon when it is non-empty, and 210009 gets a refusal
		// line only when dealType is 2.
		String customMsg = (notificationType == 210001L) ? (getByWhoName() + "邀请你加入该群") : "";
		customMsg = (notificationType == 210011L) ? (getByWhoName() + "已邀请你加入该群") : customMsg;
		customMsg = (notificationType == 210007L) ? ("申请加入 [" + getRoomName() + "]" + (!TextUtils.isEmpty(getJoinDes()) ? ("：" + getJoinDes()) : "")) : customMsg;
		customMsg = (notificationType == 210005L) ? ("退出了 [" + getRoomName() + "]") : customMsg;
		customMsg = (notificationType == 210003L) ? ("已加入 [" + getRoomName() + "]") : customMsg;

		customMsg = (notificationType == 210008L) ?
			("管理员" + (this.dealType == 2 ? "拒绝" : "通过") + "了你的加群申请") : customMsg;

		customMsg = (notificationType == 210010L) ? ("你被管理员踢出群 [" + getRoomName() + "]") : customMsg;

		customMsg = (notificationType == 210009L && this.dealType == 2) ? ("拒绝加入 [" + getRoomName() + "]") : customMsg;

		if (notificationType >= 210021L && notificationType <= 210024L) {
			customMsg = getContent();

			if (this.notificationType == 210024L) {
				customMsg = this.flag == 1 ? String.format("[%s]的群+申请已通过", getMyRoomObj().getName()) : String.format("拒绝与[%s]群+互动", getMyRoomObj().getName());
			}
		}

		customMsg = (notificationType == 210013L) ? (String.format("申请添加[%s]的[%s]为好友",getMyRoomObj().getName(),getByWhoName())) : customMsg;
		customMsg = (notificationType == 210014L) ? getContent() : customMsg;

		return customMsg;
	}

	public long getDate() {
		return date;
	}

	public int getDealType() {
		return dealType;
	}

	public long getExpire() {
		return expire;
	}

	public int getFlag() {
		return flag;
	}

	public String getJoinDes() {
		return joinDes;
	}

	public long getJoinTime() {
		return joinTime;
	}

	public int getJoinType() {
		return joinType;
	}

	public String getJoinTypeStr() {
		String joinTypeStr = "";
		// Codes 1 to 4 map to labels; any other value, including the default 0, gives "".
		switch (joinType) {
			case 1:
				joinTypeStr = "扫一扫";
				break;
			case 2:
				joinTypeStr = "精确查找";
				break;
			case 3:
				joinTypeStr = "系统推荐";
				break;
			case 4:
				joinTypeStr = "邀请";
				break;
		}
		return joinTypeStr;
	}

	public String getLogo() {
		return logo;
	}

	public String getLogoByType() {
		// For these types the actor's logo is shown; for all others the target's logo is used.
		if (notificationType == 210001L
			|| notificationType == 210008L
			|| notificationType == 210009L
			|| notificationType == 210010L
			|| notificationType == 210011L
			) {

			return getByWhoLogo();
		}
		return getLogo();
	}

	public String getName() {
		return name;
	}

	public String getNoNameContent() {
		// Strips the target's name from the front of content, e.g. name "Ann" and content "Ann
		// joined" give " joined"; an empty name returns content unchanged.
		String content = getContent();
		String name = getName();
		if (TextUtils.isEmpty(name))
			return content;
		if (content.startsWith(name)) {
			content = content.substring(name.length());
		}
		return content;
	}

	public long getNotificationType() {
		return notificationType;
	}

	public String getRefuseReason() {
		return refuseReason;
	}

	public long getRoomId() {
		return roomId;
	}

	public String getRoomJsonStr() {
		return roomJsonStr;
	}

	public String getRoomLogo() {
		return roomLogo;
	}

	public String getRoomName() {
		// The type_b prefix is prepended with no separator, e.g. "VIP" and "Chess" give
		// "VIPChess".
		if (!TextUtils.isEmpty(roomTypeB))
			return roomTypeB + roomName;
		return roomName;
	}

	public String getRoomOnlineStr() {
		if (TextUtils.isEmpty(this.msgJsonStr))
			return "";

		// Reparses the stored message on every call; a member count of 0 gives "", otherwise e.g.
		// 3 online of 10 gives "3 / 10".
		int onlinecount = JsonReflector.parseField(msgJsonStr, "onlineCount", Integer.class);
		int membercount = JsonReflector.parseField(msgJsonStr, "memberCount", Integer.class);
		if (membercount == 0)
			return "";

		return onlinecount + " / " + membercount;
	}

	public int getRoomPrivacy() {
		return roomPrivacy;
	}

	public int getRoomType() {
		return roomType;
	}

	public String getRoomTypeB() {
		return roomTypeB;
	}

	public ChatGroup getMyRoomObj() {
		return null;
	}

	public ChatGroup getTargetRoomObj() {
		return null;
	}

	public State getState() {
		return state;
	}

	public String getUid() {
		return uid;
	}

	public boolean isOutOfDate() {
		// Only nodes that still accept a response and have a nonzero expire can go stale, once
		// System.currentTimeMillis passes expire; canResponse 0 or expire 0 never expire.
		if (canResponse != 0 && expire != 0 && System.currentTimeMillis() > expire)
			return true;
		return false;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}

	public void setState(State state) {
		this.state = state;
	}
}
