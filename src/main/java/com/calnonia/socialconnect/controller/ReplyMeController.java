/*
 * Stores reply and like notifications for the current account in a content-provider table and
 * reads them back as ReplyMeNode objects. Incoming JSON is parsed into a node only to decide
 * whether to store it. The raw notification is then inserted, and a TypedPayload of type 128 is
 * posted on EventBus. Reads query the table by account id, newest first, and each row's JSON body
 * is parsed again into a node. getInstance reloads the per-account preference names and switch
 * values on every call before returning the shared instance. Bulk mark-read and delete also notify
 * listeners.
 */
package com.calnonia.socialconnect.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import account.AccountManager;

import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.sqlite.CircleReplyNotificationContract;
import com.calnonia.core.sqlite.NewNotification;
import com.calnonia.socialconnect.model.Event;
import com.calnonia.socialconnect.model.PostComment;
import com.calnonia.socialconnect.util.FileWithBackupStrategyManager;
import com.calnonia.util.ContactRemarkCache;
import com.calnonia.util.SharedPrefsUtil;
import com.calnonia.util.JsonReflector;

import java.util.ArrayList;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyMeController {
	private static ReplyMeController instance = new ReplyMeController();
	/**
	 * Notification type codes that isReplyMeType accepts.
	 */
	private static int[] replyMeTypes;

	static {
		replyMeTypes = new int[] { 600001, 600002, 600003, 600004, 600005 };
	}

	// 获取是否开启免打扰
	private static String replyMeSpName = "SP_ReplyMeController_ReplyMe"
			+ AccountManager.getInstance().getAccountId();
	/**
	 * Both preference file names append the account id when the class loads. getInstance rebuilds
	 * them so they follow whichever account is current at each call.
	 */
	private static String praiseMeSpName = "SP_ReplyMeController_PraiseMe"
			+ AccountManager.getInstance().getAccountId();


	public static void notifyChanged() {
		postNotifyEvent(null);
	}

	/**
	 * Posts a TypedPayload of type 128 carrying msg. notifyChanged sends the same event with a
	 * null payload after table changes.
	 */
	public static void postNotifyEvent(String msg) {
		TypedPayload arg = new TypedPayload(128);
		arg.setPayload(msg);
		EventBus.getDefault().post(arg);
	}

	private static int replyMeDisturbSwitch = 1;
	private static int praiseMeDisturbSwitch = 1;

	/**
	 * Each call rereads both switches from SharedPreferences under the current account's file
	 * names, with 1 as the default when unset, before returning the single instance.
	 */
	public static synchronized ReplyMeController getInstance() {
		replyMeSpName = "SP_ReplyMeController_ReplyMe"
				+ AccountManager.getInstance().getAccountId();
		praiseMeSpName = "SP_ReplyMeController_PraiseMe"
				+ AccountManager.getInstance().getAccountId();
		replyMeDisturbSwitch = SharedPrefsUtil.getInt(AccountManager.getInstance(),
				replyMeSpName, "KEY_DISTURB_SWITCHER", 1);
		praiseMeDisturbSwitch = SharedPrefsUtil.getInt(AccountManager.getInstance(),
				praiseMeSpName, "KEY_DISTURB_SWITCHER", 1);
		return instance;
	}

	public static boolean isReplyMeType(int msgType) {
		for (int i = 0; i < replyMeTypes.length; i++) {
			if (replyMeTypes[i] == msgType) {
				return true;
			}
		}
		return false;
	}


	public boolean isRelevantType(int mtype, int nodetype) {
		// mtype 0 accepts 600001, 600002 and 600005, and mtype 1 accepts 600003 and 600004. Any
		// other pair, such as mtype 1 with 600001, gives false.
		if (mtype == 0 && (nodetype == 600001 || nodetype == 600002 || nodetype == 600005))
			return true;
		if (mtype == 1 && (nodetype == 600003 || nodetype == 600004)) {
			return true;
		}
		return false;
	}

	public void markAllRead() {
		Context context = AccountManager.getInstance();
		String[] parms = { AccountManager.getInstance().getAccountId() + "", "0" };
		// Only the current account's rows with readState 0 are set to 1, then listeners are
		// notified.
		String where = "accountid =?  and readState =? ";
		ContentValues cv = new ContentValues();
		cv.put("readState", Integer.valueOf(1));
		context.getContentResolver().update(
				CircleReplyNotificationContract.getContentUri(context), cv,
				where, parms);
		notifyChanged();
	}

	/**
	 * Holds one notification row's columns plus fields that parseData pulls out of its JSON body.
	 * Getters that read bodyJsonStr reparse it on every call rather than caching.
	 */
	public static class ReplyMeNode implements FileWithBackupStrategyManager.ReadStateCallback {
		private static final long serialVersionUID = 0;
		private NewNotification newNotification;
		String currentCommentPersonName;
		long currentCommentPersonAccountId;

		int nodeType;
		String currentCommentPersonLogo;
		int currentCommentPersonGender;

		public String getNotificationContent() {
			try {
				// Reads "content" from the top level of the body, not from extJson. A body that
				// cannot be parsed gives an empty string.
				return new JSONObject(bodyJsonStr).optString("content");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return "";
		}
		boolean targetCommentHasImage;// 评论与回复的内容是否带图片
		boolean currentCommentHasImage;
		String bodyJsonStr;
		String targetCommentName;
		String targetCommentContent;
		long targetCommentId;

		String oriTitle;
		String oriContent;
		// oriImage 顶楼对象的缩略图，如果有的话
		String oriImage;
		long oriId;
		long homeId;
		int mType;
		long id;
		long date;
		boolean read;

		String currentCommentContent;

		long currentCommentId;

		public String getBodyJsonStr() {
			return bodyJsonStr;
		}

		public String getCurrentCommentContent() {
			return currentCommentContent;
		}

		public long getCurrentCommentId() {
			return currentCommentId;
		}

		public long getCurrentCommentPersonAccountId() {
			return currentCommentPersonAccountId;
		}

		public int getCurrentCommentPersonGender() {
			return currentCommentPersonGender;
		}

		public String getCurrentCommentPersonLogo() {
			return currentCommentPersonLogo;
		}

		public String getCurrentCommentPersonName() {
			// A non-empty contact remark for the sender's account id takes precedence over the
			// name taken from the body.
			String name = ContactRemarkCache.getInstance().getRemark(
					currentCommentPersonAccountId);
			if (!TextUtils.isEmpty(name)) {
				return name;
			} else {
				return currentCommentPersonName;
			}
		}

		public long getDate() {
			return date;
		}

		public Event getEvent() {

			// Builds the Event from the "event" object inside extJson, the same key that isEvent
			// tests for.
			JSONObject extJsonObject = JsonReflector.parseField(
					bodyJsonStr, "extJson", JSONObject.class);
			return new Event(extJsonObject.optJSONObject("event"));
		}

		public String getFeedCommentTargetPersonName() {
			// Walks extJson, then feedComment, then target_comment, then sender. Any failure along
			// that path returns an empty string.
			try {
				JSONObject bodyObj = JsonReflector.parseField(
						bodyJsonStr, "extJson", JSONObject.class);
				JSONObject feedCommentObj = JsonReflector
						.extractValue(bodyObj, "feedComment", JSONObject.class);
				JSONObject targetCommentObj = JsonReflector
						.extractValue(feedCommentObj, "target_comment",
								JSONObject.class);
				JSONObject senderObj = JsonReflector.extractValue(
						targetCommentObj, "sender", JSONObject.class);
				return senderObj.optString("name");
			} catch (Exception e) {
				return "";
			}
		}

		public JSONObject getFeedJson() {
			try {
				JSONObject bodyObj = JsonReflector.parseField(
						bodyJsonStr, "extJson", JSONObject.class);
				return JsonReflector.extractValue(bodyObj, "feed",
						JSONObject.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		public String getFeedSenderLogo() {
			try {
				JSONObject bodyObj = JsonReflector.parseField(
						bodyJsonStr, "extJson", JSONObject.class);
				
				return JsonReflector.extractValue(
						JsonReflector.extractValue(bodyObj, "feed",
								JSONObject.class), "sender",
								JSONObject.class).optString("logo");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		public String getFeedSenderName() {
			try {
				JSONObject bodyObj = JsonReflector.parseField(
						bodyJsonStr, "extJson", JSONObject.class);
				JSONObject feedObj = JsonReflector.extractValue(
						bodyObj, "feed", JSONObject.class);
				JSONObject personObj = JsonReflector.extractValue(
						feedObj, "sender", JSONObject.class);
				return personObj.optString("name");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		public long getHomeId() {
			return homeId;
		}

		public long getId() {
			return id;
		}

		public PostComment getLevel1Comment() {
			JSONObject extJsonObject = JsonReflector.parseField(
					bodyJsonStr, "extJson", JSONObject.class);
			// This reads the "targetComment" key directly under extJson, the same key parseData
			// uses for the target comment fields.
			JSONObject targetComment = JsonReflector.extractValue(
					extJsonObject, "targetComment", JSONObject.class);
			return new PostComment(targetComment);
		}

		/**
		 * A body that cannot be parsed gives likeType 1. A missing likeType key also gives 1.
		 */
		public int getLikeType() {
			try {
				JSONObject bodyObj = new JSONObject(bodyJsonStr);
				Integer likeType = JsonReflector.extractValue(bodyObj, "likeType",
						Integer.class);
				if (likeType != null) {
					return likeType;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return 1;
		}

		public int getNodeType() {
			return nodeType;
		}

		public String getOriContent() {
			return oriContent;
		}

		public long getOriId() {
			return oriId;
		}

		public String getOriImage() {
			return oriImage;
		}

		public String getOriTitle() {
			return oriTitle;
		}

		public String getTargetCommentContent() {
			return targetCommentContent;
		}

		public long getTargetCommentId() {
			return targetCommentId;
		}

		public String getTargetCommentName() {
			return targetCommentName;
		}

		public int getmType() {
			return mType;
		}

		public boolean isCurrentCommentHasImage() {
			return currentCommentHasImage;
		}

		public boolean isEvent() {
			JSONObject bodyObj = JsonReflector.parseField(
					bodyJsonStr, "extJson", JSONObject.class);
			return bodyObj.has("event");
		}

		@Override
		public boolean isRead() {
			return read;
		}

		public boolean isTargetCommentHasImage() {
			return targetCommentHasImage;
		}

		void parseData(NewNotification data) {
			// Fills fields from the row first, then from the body's extJson object. All steps
			// share one try block, so an exception at any step leaves that field and every field
			// after it at its default value.
			try {
				this.id = data.getNotificationId();
				this.nodeType = data.getType();
				this.date = data.getCreateTime();
				this.bodyJsonStr = data.getWholeBody();
				this.read = data.getReadState() == 1;

				JSONObject bodyObj = JsonReflector.parseField(
						bodyJsonStr, "extJson", JSONObject.class);
				JSONObject feedObj = JsonReflector.extractValue(
						bodyObj, "feed", JSONObject.class);
				JSONArray ma = JsonReflector.extractValue(feedObj,
						"medialist", JSONArray.class);
				// Only the first media item supplies the thumbnail. fileType 4 or 5 takes
				// fileImagePath, and any other type takes filePath.
				if (ma != null && ma.length() > 0) {
					JSONObject ja = ma.getJSONObject(0);

					int fileType = JsonReflector.extractValue(ja,
							"fileType", Integer.class);
					if (fileType == 5
							|| fileType == 4) {
						this.oriImage = JsonReflector.extractValue(ja,
								"fileImagePath", String.class);
					} else {
						this.oriImage = JsonReflector.extractValue(ja,
								"filePath", String.class);
					}
				}
				this.oriTitle = JsonReflector.extractValue(feedObj,
						"title", String.class);
				this.oriContent = JsonReflector.extractValue(feedObj,
						"content", String.class);
				this.oriId = JsonReflector.extractValue(feedObj, "id",
						Long.class);
				this.mType = JsonReflector.extractValue(feedObj,
						"mtype", Integer.class);
				this.homeId = JsonReflector.extractValue(feedObj,
						"home_id", Long.class);

				JSONObject targetCommentObj = JsonReflector
						.extractValue(bodyObj, "targetComment", JSONObject.class);
				// targetComment is optional. When it is absent, its fields stay null, false and 0.
				if (targetCommentObj != null) {

					JSONObject tc_senderObj = JsonReflector
							.extractValue(targetCommentObj, "sender",
									JSONObject.class);
					this.targetCommentName = JsonReflector
							.extractValue(tc_senderObj, "name", String.class);
					this.targetCommentContent = JsonReflector
							.extractValue(targetCommentObj, "content",
									String.class);
					JSONArray tc_ma = JsonReflector.extractValue(
							targetCommentObj, "medialist", JSONArray.class);
					if (tc_ma != null && tc_ma.length() > 0) {
						this.targetCommentHasImage = true;
					}
					this.targetCommentId = JsonReflector.extractValue(
							targetCommentObj, "id", Long.class);
				}

				// The sender profile, sProfileSimple, is read from the top level of the body, not
				// from extJson.
				JSONObject eventObj = new JSONObject(bodyJsonStr);
				JSONObject eventSender = eventObj.optJSONObject("sProfileSimple");

				this.currentCommentPersonLogo = JsonReflector.extractValue(eventSender, "logo", String.class);
				this.currentCommentPersonName = JsonReflector.extractValue(eventSender, "name", String.class);
				this.currentCommentPersonGender = JsonReflector.extractValue(eventSender, "gender", Integer.class);
				this.currentCommentPersonAccountId = JsonReflector.extractValue(eventSender, "aid", Long.class);

				// The feedComment object under extJson supplies the current comment's content,
				// image flag and id.
				JSONObject c_c_object = JsonReflector.extractValue(
						bodyObj, "feedComment", JSONObject.class);
				this.currentCommentContent = JsonReflector
						.extractValue(c_c_object, "content", String.class);
				JSONArray c_c_ma = JsonReflector.extractValue(
						c_c_object, "medialist", JSONArray.class);
				if (c_c_ma != null && c_c_ma.length() > 0) {
					this.currentCommentHasImage = true;
				}
				this.currentCommentId = JsonReflector.extractValue(
						c_c_object, "id", Long.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void setId(long id) {
			this.id = id;
		}

		public void setNodeType(int nodeType) {
			this.nodeType = nodeType;
		}

		public void setRead(boolean read) {
			this.read = read;
		}

		void parseData(JSONObject obj) {
			// Wraps the JSON in a NewNotification and keeps it, so network JSON and cursor rows go
			// through the same parsing path.
			newNotification = new NewNotification(obj);
			parseData(newNotification);
		}

	}

	/**
	 * Orders nodes newest first: a larger date sorts earlier (-1), and equal dates give 0.
	 */
	private Comparator dateDescComparator = new Comparator() {
		public int compareByDateDesc(ReplyMeNode node1, ReplyMeNode node2) {
			if (node1.getDate() > node2.getDate()) {
				return -1;
			} else if (node1.getDate() < node2.getDate()) {
				return 1;
			} else {
				return 0;
			}
		}

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareByDateDesc((ReplyMeNode) lhs, (ReplyMeNode) rhs);
		}
	};

	private ReplyMeController() {

	}

	private void finishNode(ReplyMeNode node) {
	}

	public void clearAll() {
		Context context = AccountManager.getInstance();
		String[] parms = { AccountManager.getInstance().getAccountId() + "" };
		// clear db
		String where = "accountid =? ";
		// Deletes every stored notification of the current account, read or unread, then notifies
		// listeners.
		context.getContentResolver().delete(
				CircleReplyNotificationContract.getContentUri(context), where,
				parms);

		ReplyMeController.notifyChanged();
	}

	public void insertNotification(JSONObject jsonObject) {

		Context context = AccountManager.getInstance();
		ReplyMeNode replyMeNode = new ReplyMeNode();
		// The parsed node serves only as a filter. A notification is stored only when mtype is 1
		// and home_id is 0 or less, and anything else returns without storing or notifying.
		replyMeNode.parseData(jsonObject);
		if (replyMeNode.getmType() != 1) {
			return;
		}
		if (replyMeNode.getHomeId() > 0) {
			return;
		}
		prepareNode(replyMeNode);
		NewNotification notification = new NewNotification(jsonObject);
		// The stored row is built from the original JSON through NewNotification.toDB, not from
		// the parsed node.
		ContentValues cv = notification.toDB();
		context.getContentResolver().insert(
				CircleReplyNotificationContract.getContentUri(context), cv);
		postNotifyEvent(null);
		finishNode(replyMeNode);
	}

	private void prepareNode(ReplyMeNode node) {
	}

	public ArrayList getAllNodes() {
		Context context = AccountManager.getInstance();
		String[] parms = { AccountManager.getInstance().getAccountId() + "" };
		String where = "accountid =? ";
		// Rows are sorted newest first by createTime. A null or empty cursor gives an empty list,
		// and the cursor is closed on every return path.
		Cursor cursor = context.getContentResolver().query(
				CircleReplyNotificationContract.getContentUri(context), null,
				where, parms, "createTime desc");

		ArrayList nodes = new ArrayList();
		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null) {
				cursor.close();
			}
			return nodes;
		}

		// If moveToFirst fails despite a nonzero count, the method still closes the cursor and
		// returns the empty list.
		if (cursor.moveToFirst()) {
			do {
				NewNotification data = new NewNotification(cursor);
				ReplyMeNode meNode = new ReplyMeNode();
				meNode.parseData(data);
				nodes.add(meNode);
			} while (cursor.moveToNext());

			cursor.close();
			return nodes;
		}

		cursor.close();

		return nodes;
	}

	public ArrayList getUnreadNodes() {
		Context context = AccountManager.getInstance();
		String[] parms = { AccountManager.getInstance().getAccountId() + "", "0" };
		String where = "accountid =? and readState =?";
		// Same flow as getAllNodes, limited to rows with readState 0.
		Cursor cursor = context.getContentResolver().query(
				CircleReplyNotificationContract.getContentUri(context), null,
				where, parms, "createTime desc");

		ArrayList nodes = new ArrayList();
		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null) {
				cursor.close();
			}
			return nodes;
		}

		if (cursor.moveToFirst()) {
			do {
				NewNotification data = new NewNotification(cursor);
				ReplyMeNode meNode = new ReplyMeNode();
				meNode.parseData(data);

				nodes.add(meNode);
			} while (cursor.moveToNext());

			cursor.close();
			return nodes;
		}

		cursor.close();

		return nodes;
	}

	// 获取未读数量
	public int countUnread() {
		Context context = AccountManager.getInstance();
		String[] parms = { AccountManager.getInstance().getAccountId() + "", "0" };
		String where = "accountid =?  and readState =? ";
		// Only _id is projected because just the row count is used. A null cursor counts as zero.
		Cursor cursor = context.getContentResolver().query(
				CircleReplyNotificationContract.getContentUri(context),
				new String[] { "_id" }, where,
				parms, null);
		if (null == cursor) {
			return 0;
		}
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
}
