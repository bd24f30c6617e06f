/*
 * Turns server push payloads into local updates. onPushMessage reads the numeric sysChangeType
 * from the outer message, then passes the nested "im" object (or the message itself) to
 * dispatchByType, which runs the one handler registered for that code. Handlers either write to
 * the local message store through ImChatHelper or the ContentResolver, change cached home, group
 * and member models held by singleton controllers, or post Intents and model objects on the
 * default EventBus for screens to act on. The stored Context is the only instance state. The four
 * public static handlers need no instance and can be called directly.
 */
package app.im.receive;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.widget.view.PraiseHelper;
import com.calnonia.plugin.im.ChatGroup;
import com.calnonia.plugin.im.ChatGroupManager;
import com.calnonia.plugin.im.ConversationUris;
import com.calnonia.plugin.im.GroupMember;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.plugin.im.ImContract;
import com.calnonia.plugin.widget.view.DanmakuNodeInfo;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.controller.AIRobotMissionManager;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.GroupReportManager;
import com.calnonia.socialconnect.helper.ImDisplayManager;
import com.calnonia.socialconnect.helper.NoticeManager;
import com.calnonia.socialconnect.model.ActiveAboutHome;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.HomeInfoManager;
import com.calnonia.socialconnect.util.OnlineMsgNotifier;
import com.calnonia.socialconnect.util.VirtualHomeManager;
import com.calnonia.util.JsonReflector;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import account.AccountManager;
import app.settings.SettingManager;

/**
 * 推送消息处理器
 */
public class PushMessageHandler {
	/**
	 * Used for ContentResolver queries and updates and for the ImChatHelper calls that take a
	 * Context; nothing else in the instance is mutable.
	 */
	private Context context;

	public PushMessageHandler(Context context) {
		this.context = context;
	}

	/**
	 * Refreshes membership for the home named in "home". Privacy 6 reloads full home detail
	 * through the account-scoped PrivateQuanController. Any other privacy refreshes members only
	 * when HomeRefController already holds that home, so homes not loaded there are ignored.
	 */
	private void handleHomeEnter(JSONObject im) {
		final JSONObject home = JsonReflector.extractValue(im, "home", JSONObject.class);
		final long homeId = JsonReflector.extractValue(home, "id", Long.class);
		final int privacy = JsonReflector.extractValue(home, "privacy", Integer.class);
		if (privacy == 6)
			PrivateQuanController.loadForAccount(AccountManager.getInstance().getAccountId()).loadHomeDetail(homeId, true);
		else {
			if (HomeRefController.getInstance().containsHome(homeId))
				PrivateQuanController.getInstance().refreshMembers(HomeRefController.getInstance().getHome(homeId), null);
		}
	}

	/**
	 * Follows the same refresh path as handleHomeEnter: privacy 6 reloads home detail, otherwise
	 * members are refreshed only for a home HomeRefController already holds.
	 */
	private void handleHomeEnterTimed(JSONObject im) {
		long createTime = im.optLong("createTime");
		final JSONObject home = JsonReflector.extractValue(im, "home", JSONObject.class);
		final long homeId = JsonReflector.extractValue(home, "id", Long.class);
		final int privacy = JsonReflector.extractValue(home, "privacy", Integer.class);
		if (privacy == 6)
			PrivateQuanController.loadForAccount(AccountManager.getInstance().getAccountId()).loadHomeDetail(homeId, true);
		else {
			if (HomeRefController.getInstance().containsHome(homeId))
				PrivateQuanController.getInstance().refreshMembers(HomeRefController.getInstance().getHome(homeId), null);
		}
	}

	/**
	 * Shows an in-app arrival banner for another user. Stale pushes are dropped, and the try block
	 * keeps any bad field from escaping to the dispatcher.
	 */
	private void handleFriendArrival(JSONObject im) {
		try {
			long createTime = JsonReflector.extractValue(im, "createTime", Long.class);
			// Five minutes is 300000 ms. With createTime 1000000 and a current time of 1400000,
			// 1300000 < 1400000, so the push is ignored; at a current time of 1200000 it is shown.
			if (createTime + 5 * 60 * 1000 < System.currentTimeMillis())
				return;

			JSONObject sysChangeData = JsonReflector.extractValue(im, "sysChangeData", JSONObject.class);
			CloudContact sProfileSimple = CloudContact.toCloudContact(sysChangeData, "sProfileSimple");

			// optInt yields 0 when a flag is absent, which falls through to the plain wording.
			int friendFlag = sysChangeData.optInt("friendFlag");
			int followFlag = sysChangeData.optInt("followFlag");

			String content = "";
			// friendFlag is checked first, so someone who is both a friend and followed gets the
			// friend wording.
			if (friendFlag == 1) {
				content = String.format("你的好友“%s”来啦", sProfileSimple.getName());
			} else if (followFlag == 1) {
				content = String.format("你关注的“%s”来啦", sProfileSimple.getName());
			} else {
				content = String.format("“%s”来啦", sProfileSimple.getName());
			}
			OnlineMsgNotifier.getInstance().showArrival(sProfileSimple, content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards a debate sign-up to listeners as an Intent carrying the topic id and the whole
	 * payload serialized back to a JSON string.
	 */
	private void handleDebateJoin(JSONObject im) {
		final JSONObject topicJson = JsonReflector.extractValue(im, "topic", JSONObject.class);
		final long topicId = topicJson.optLong("id");
		String intentKey = "com.calnonia.lx.help.group.ACTION_OTHER_JOIN_DEBATE";
		Intent intent = new Intent(intentKey);
		intent.putExtra("topicId", topicId);
		intent.putExtra("json", im.toString());
		EventBus.getDefault().post(intent);
	}

	/**
	 * Handles removal of a home. Only when the removed home is the one VirtualHomeManager is
	 * currently showing does it clear that state and post the close event. Local chat records for
	 * the home are deleted in every case.
	 */
	private void handleHomeRemoved(JSONObject im) {
		final long homeId = JsonReflector.extractValue(im, "homeId", Long.class);

		if (homeId == VirtualHomeManager.getInstance().getLiveId()) {
			VirtualHomeManager.getInstance().clear();
			EventBus.getDefault().post(new Intent("com.calnonia.action.action.ACTION_QUAN_CLOSE_BY_ADMIN"));
		}

		// 清除聊天
		ImChatHelper.removeImByHomeId(context, homeId);
	}

	/** 群聊服务-发送加好友消息 */
	public static void sendAddFriendHint(JSONObject im) {
		// Inserts a local system message suggesting a friend request. The sAid value is stored as
		// the sender, and the signed-in account is both owner and recipient.
		try {
			final long roomId = JsonReflector.extractValue(im, "sAid", Long.class);
			String content = "您与对方已经进行了多次互动，是否加对方为好友？【加好友】";
			IM hintIm = ImChatHelper.createSystemIm(AccountManager.getInstance(), content, System.currentTimeMillis());
			hintIm.setAccountId(AccountManager.getInstance().getAccountId());
			hintIm.setFromAccount(roomId);
			hintIm.setToAccount(AccountManager.getInstance().getAccountId());
			hintIm.setType(99);
			// The hint is stored without replacing the conversation's last-content preview and
			// without forcing the new-message flag.
			hintIm.setNeedUpdateGroupLastContent(false);
			hintIm.setForceUpdateShowFlagNew(false);
			// The thread lookup gets the message only after its sender, recipient and type are
			// set, so whatever it reads from the message already holds those values; the resulting
			// id must be set before insertIm.
			hintIm.setGroupId(ImConversationHelper.getOrCreateThreadId(AccountManager.getInstance(), hintIm, 99));
			ImChatHelper.insertIm(AccountManager.getInstance(), hintIm);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 更新提问数量 */
	public static void updateRemainCount(JSONObject im) {
		// Stores the AI robot's remaining count, then refreshes the contact list so views built
		// from contacts can pick up the change.
		try {
			final int remainCount = JsonReflector.extractValue(im, "remainCount", Integer.class);
			AIRobotMissionManager.getInstance().getAiRobotInfo().setRemainCount(remainCount);
			ContactHelper.refreshContacts(AccountManager.getInstance().getAccountId(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps the "rmsg" object in an Rmsg model and posts it on the EventBus; construction errors
	 * are only logged.
	 */
	private void postRmsg(JSONObject im) {
		try {
			final JSONObject rjson = JsonReflector.extractValue(im, "rmsg", JSONObject.class);
			Rmsg rmsg = new Rmsg(rjson);
			EventBus.getDefault().post(rmsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies a new status to a home only if its VirtualHomeInfo is cached and has a homePerson.
	 * Otherwise nothing is saved or posted.
	 */
	private void handleHomeStatusChange(JSONObject im) {
		try {
			int status = JsonReflector.extractValue(im, "status", Integer.class);
			long homeId = JsonReflector.extractValue(im, "homeId", Long.class);
			VirtualHomeInfo vhi = EntityCacheController.getInstance().getCachedModel(VirtualHomeInfo.class, homeId);
			if (vhi == null || vhi.getHomePerson() == null)
				return;
			vhi.setStatus(status);
			// The cached model is changed in place, so scheduleSave is what makes the change
			// persist.
			EntityCacheController.scheduleSave();
			String key = "com.calnonia.lx.help.group.ACTION_CHECK_SILENT_STATE";
			Intent intent = new Intent(key);
			intent.putExtra("homeId", homeId);
			// The silent-state check is posted with the signed-in account's id, because a home
			// status change concerns the current user's own view.
			intent.putExtra("aid", AccountManager.getInstance().getAccountId());
			EventBus.getDefault().post(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records a ban expiry for one member of a cached home and then asks listeners to recheck
	 * silent state for that member.
	 */
	private void handleMemberBanChange(JSONObject im) {
		try {
			long beOppAid = JsonReflector.extractValue(im, "beOppAid", Long.class);
			long banTime = JsonReflector.extractValue(im, "banTime", Long.class);
			JSONObject homeJson = JsonReflector.extractValue(im, "home", JSONObject.class);
			long homeId = homeJson.optLong("id");

			VirtualHomeInfo vhi = EntityCacheController.getInstance().getCachedModel(VirtualHomeInfo.class, homeId);
			if (vhi == null || vhi.getHomePerson() == null)
				return;
			// The current user's ban lives on the home's homePerson. Other members are looked up
			// through PrivateQuanController, and an unknown member is skipped, but the save and
			// the event still happen.
			if (beOppAid == AccountManager.getInstance().getAccountId())
				vhi.getHomePerson().setBanTime(banTime);
			else {
				VirtualHomeMember vhm = PrivateQuanController.getInstance().findMember(vhi, beOppAid);
				if (vhm != null)
					vhm.setBanTime(banTime);
			}
			EntityCacheController.scheduleSave();
			String key = "com.calnonia.lx.help.group.ACTION_CHECK_SILENT_STATE";
			Intent intent = new Intent(key);
			intent.putExtra("homeId", homeId);
			// Unlike the status-change handler, the event carries the banned member's id, not the
			// current user's.
			intent.putExtra("aid", beOppAid);
			EventBus.getDefault().post(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts a topic-count increment event for the home; no local count is changed here.
	 */
	private void handleTopicCountIncrease(JSONObject im) {
		final long homeId = JsonReflector.extractValue(im, "homeId", Long.class);

		String key = "com.calnonia.action.ACTION_TOPIC_NUM_PLUS";
		Intent intent = new Intent(key);
		intent.putExtra("homeId", homeId);
		EventBus.getDefault().post(intent);
	}

	/**
	 * Mirror of handleMemberBanChange that resets the ban time to 0 for either the current user or
	 * the found member, then saves and posts the same silent-state check.
	 */
	private void handleMemberUnban(JSONObject im) {
		try {
			long beOppAid = JsonReflector.extractValue(im, "beOppAid", Long.class);
			JSONObject homeJson = JsonReflector.extractValue(im, "home", JSONObject.class);
			long homeId = homeJson.optLong("id");

			VirtualHomeInfo vhi = EntityCacheController.getInstance().getCachedModel(VirtualHomeInfo.class, homeId);
			if (vhi == null || vhi.getHomePerson() == null)
				return;
			if (beOppAid == AccountManager.getInstance().getAccountId())
				vhi.getHomePerson().setBanTime(0);
			else {
				VirtualHomeMember vhm = PrivateQuanController.getInstance().findMember(vhi, beOppAid);
				if (vhm != null)
					vhm.setBanTime(0);
			}
			EntityCacheController.scheduleSave();

			String key = "com.calnonia.lx.help.group.ACTION_CHECK_SILENT_STATE";
			Intent intent = new Intent(key);
			intent.putExtra("homeId", homeId);
			intent.putExtra("aid", beOppAid);
			EventBus.getDefault().post(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts a "liked" danmaku node for a home's live screen. sysChangeData is only checked for
	 * presence; the sender and receiver profiles come from the top-level payload.
	 */
	private void handleLikeDanmaku(JSONObject im) {
		final long homeId = JsonReflector.extractValue(im, "homeId", Long.class);
		final JSONObject sysChangeDataJson = JsonReflector.extractValue(im, "sysChangeData", JSONObject.class);
		if (sysChangeDataJson == null)
			return;
		CloudContact sProfileSimple = CloudContact.toCloudContact(
				JsonReflector.extractValue(im, "sProfileSimple", JSONObject.class), "");
		CloudContact profileSimple = CloudContact.toCloudContact(
				JsonReflector.extractValue(im, "profileSimple", JSONObject.class), "");
		final int likeType = JsonReflector.extractValue(im, "likeType", Integer.class);
		// likeType 7 produces no danmaku at all.
		if (likeType == 7)
			return;

		DanmakuNodeInfo danmu = new DanmakuNodeInfo();
		danmu.setSender(sProfileSimple);
		danmu.setReceiver(profileSimple);
		danmu.setActionStr("赞了");
		danmu.setContentStr("：");
		// The icon after the content is picked by like type through PraiseHelper.
		danmu.setTailIconResIdAfterContentStr(PraiseHelper.getPraiseMiddleIcon(likeType));
		danmu.setHomeId(homeId);

		String key = "ValraLiaIMConverDetailsAct_INTENT_REQUEST_ADD_DANMU_NODE";
		Intent it = new Intent(key);
		it.putExtra("danmu", danmu);
		EventBus.getDefault().post(it);
	}

	/**
	 * Every code is tested by its own if, not else-if. Because no code value repeats, at most one
	 * handler runs for a given type, and unknown codes do nothing. Handlers without a try block
	 * let their exceptions reach onPushMessage's caller.
	 */
	private void dispatchByType(long type, JSONObject im) {
		if (type == 1001) {
			updateRemainCount(im);
		}
		/** 聊天已读 */
		if (type == 620) {
			markChatRead(im);
		}

		/** 群聊服务-发送荐贤评价 */
		if (type == 619) {
			sendRecommendEvaluation(im);
		}

		/** 群聊服务-发送加好友消息 */
		if (type == 618) {
			sendAddFriendHint(im);
		}
		/** 聊天记录 */
		if (type == 616) {
			handleChatRecord(im);
		}

		/** 回复记录 */
		if (type == 617) {
			handleReplyRecord(im);
		}

		/** 最新消息-好友到来 */
		if (type == 104) {
			handleFriendArrival(im);
		}

		/** 圈子状态变化 */
		if (type == 519) {
			handleHomeStatusChange(im);
		}

		if (type == 529) {
			handleMemberBanChange(im);
		}

		if (type == 530) {
			handleMemberUnban(im);
		}
		/** 最新消息—回复我 */
		if (type == 801) {
			handleCommentCreated(im);
		}

		/** 圈子里成员发起了热议 */
		if (type == 614) {
			handleHotTopicFromSon(im);
		}

		/** 房间发起了热议 */
		if (type == 613) {
			handleHotTopic(im);
		}

		/** 圈子里成员发起了活动 */
		if (type == 701) {
			handleActiveHot(im);
		}

		/** 圈子被删除 */
		if (type == 609) {
			handleHomeDeletedNotice(im);
		}

		/** 更新聊天评论数 */
		if (type == 608) {
			updateCommentCount(im);
		}
		/** 标记精华记录 */
		if (type == 607) {
			markBestIm(im);
		}
		/** 去除精华记录 */
		if (type == 610) {
			clearBestIm(im);
		}
		/** 标记点赞 */
		if (type == 604) {
			handleLikeUpdate(im, true);
		}
		/** 去除点赞 */
		if (type == 605) {
			handleLikeUpdate(im, false);
		}

		/** 观察者给自己点赞 */
		if (type == 611) {
			handleLikeDanmaku(im);
		}

		/** 观察者评论自己 */
		if (type == 612) {
			handleCommentDanmaku(im);
		}

		/** 成员离开圈子 */
		if (type == 509) {
			handleMemberQuit(im);
		}

		/** 成员加入圈子 */
		if (type == 510) {
			handleMemberJoin(im);
		}

		if (type == 513) {
			handleHomeEnter(im);
		}

		if (type == 514) {
			handleHomeEnterTimed(im);
		}

		if (type == 511) {
			handleMemberJoinGroup(im);
		}

		/** 圈子话题数量增加 */
		if (type == 517) {
			handleTopicCountIncrease(im);
		}

		if (type == 999519) {
			handleRecommendClear(im);
		}

		/** 圈子更名 */
		if (type == 524) {
			handleHomeUpdate(im);
		}

		/** 修改圈子名称 */
		if (type == 516) {
			handleHomeUpdateAlias(im);
		}

		/** @某人 */
		if (type == 602) {
			handleAtPerson(im);
		}

		/** 圈子更换创建者 */
		if (type == 523) {
			handleCreatorChanged(im);
		}

		/** 圈子称谓信息更新 */
		if (type == 521) {
			handleTitleChange(im);
		}

		/** 圈子被删除 */
		if (type == 518) {
			handleHomeRemoved(im);
		}

		/** 有成员报名辩论 */
		if (type == 520) {
			handleDebateJoin(im);
		}
		/** 删除聊天记录 */
		if (type == 603) {
			handleRecordDelete(im);
		}

		/** 触发圈子刷新 */
		if (type == 999530) {
			handleRoomRefresh(im);
		}

		// Codes 401 and 402 both lead to the same fixed EventBus payload.
		if (type == 401) {
			postDefaultMessage();
		}

		if (type == 402) {
			postDefaultMessage();
		}

		/** 召唤状态变化 */
		if (type == 606) {
			handleHurryStateChange(im);
		}

		/** 用户信息变更 */
		if (type == 201) {
			handleAccountRefresh(im);
		}

		/** 姓名变更 */
		if (type == 202) {
			handleMemberNameChange(im);
		}

		/** 触发系统消息 */
		if (type == 901) {
			postRmsg(im);
		}

	}

	/**
	 * Posts, on the EventBus rather than as a system broadcast, an Intent with the given action
	 * and a "roomId" extra.
	 */
	private void broadcastRoomId(long roomId, String broadcastAction) {
		String key = broadcastAction;
		Intent intent = new Intent(key);
		intent.putExtra("roomId", roomId);
		EventBus.getDefault().post(intent);
	}

	/**
	 * Shorthand for the group-info update event, used after creator, name and notice changes.
	 */
	private void broadcastGroupInfoUpdate(long roomId) {
		broadcastRoomId(roomId, "com.calnonia.help.action.update.group.info");
	}

	/**
	 * Applies a server-side deletion to one locally stored message, chosen by delType.
	 */
	private void handleRecordDelete(JSONObject im) {
		final long delChatId = JsonReflector.extractValue(im, "delChatId", Long.class);
		final int delType = JsonReflector.extractValue(im, "delType", Integer.class);
		long createTime = JsonReflector.extractValue(im, "createTime", Long.class);

		// If the message is not in the local store yet, the payload is cached in ImDisplayManager
		// under the deleted id and nothing else happens; the deletion is not applied here.
		IM deletedIm = ImChatHelper.findImById(context, delChatId);
		if (deletedIm == null) {
			ImDisplayManager.getInstance().cacheJson(delChatId, im);
			return;
		}

		/** 彻底删除 */
		if (delType == 1) {
			ImChatHelper.deleteIm(context, delChatId);
		}
		/** 发送人删除 不是我发的是我收的显示 "对方“撤回了一条消息” */
		else if (delType == 0) {

			long helpGroupId = deletedIm.getImGroupId();
			long fromAccount = deletedIm.getFromAccount();
			String fromAccountName = deletedIm.getFromAccountName();

			// A recall changes the row only when someone else sent it; a message the current user
			// sent is left unchanged in this branch.
			if (fromAccount != AccountManager.getInstance().getAccountId()) {
				ContentValues contentValues = new ContentValues();
				// For a sender name X the row becomes the notice “X”撤回了一条消息 with type 99 and file
				// type 0.
				contentValues.put("msg", "“" + fromAccountName + "”撤回了一条消息");
				contentValues.put("filetype", 0);
				contentValues.put("type", 99);
				JSONObject extJson = new JSONObject();
				String ext_content = null;
				// Only a text message, file type 0, keeps its original text. It goes into extJson
				// as ext_content, and only when non-empty; "self" is always set to 1.
				if (deletedIm.getFileType() == 0) {
					ext_content = deletedIm.getMsg();
				}
				try {
					extJson.put("self", 1);
					if (!TextUtils.isEmpty(ext_content))
						extJson.put("ext_content", ext_content);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				contentValues.put("extJson", extJson.toString());
				ImChatHelper.updateImById(context, delChatId, contentValues);
			}
		}
		/** 系统删除(管理员删除或是后台删除) */
		else if (delType == 2) {
			// An admin or system deletion keeps the row but replaces its text with a fixed notice.
			// It updates by the stored message's own imId rather than by delChatId.
			ContentValues contentValues = new ContentValues();
			contentValues.put("filetype", 0);
			contentValues.put("msg", "内容已被系统管理员删除");
			contentValues.put("type", 99);
			// 更新本地消息内容
			ImChatHelper.updateImById(context, deletedIm.getImId(), contentValues);
		}

		/** 删除消息 */
		else {
			// Any delType other than 0, 1 or 2 removes the message.
			ImChatHelper.deleteIm(context, delChatId);
		}
	}

	/**
	 * Posts a TypedPayload with a fixed code and no data from the push.
	 */
	private void postDefaultMessage() {
		EventBus.getDefault().post(new TypedPayload(3000001));
	}

	/**
	 * Reloads report counts for the room through the GroupReportManager of the signed-in user.
	 */
	private void handleRoomRefresh(JSONObject im) {
		final long roomId = JsonReflector.extractValue(im, "roomId", Long.class);
		GroupReportManager.loadForUser(context, AccountManager.getInstance().getAccountId()).loadReportCounts(context, roomId);
	}

	/**
	 * Records a new creator for a home and writes a notice message about it.
	 */
	private void handleCreatorChanged(JSONObject im) {
		JSONObject userJsonObject = JsonReflector.extractValue(im, "newCreator", JSONObject.class);
		long aid = JsonReflector.extractValue(userJsonObject, "aid", Long.class);
		long curHomeId = JsonReflector.extractValue(userJsonObject, "curHomeId", Long.class);
		String nickname = JsonReflector.extractValue(userJsonObject, "nickname", String.class);
		String notice = String.format("“%s”已成为新群主", nickname);
		long time = im.optLong("createTime");

		int privacy = JsonReflector.extractValue(im, "home", JSONObject.class).optInt("privacy");

		CloudContact sender = CloudContact.toCloudContact(userJsonObject, "");

		VirtualHomeInfo vhi = null;
		// Privacy 0 finds the home in HomeRefController; every other value searches
		// PrivateQuanController. A home in neither is left untouched, but a notice may still be
		// written below.
		if (privacy == 0) {
			vhi = HomeRefController.getInstance().getHome(curHomeId);
		} else {
			vhi = PrivateQuanController.getInstance().findHome(curHomeId);
		}
		if (vhi != null) {
			vhi.setCreatorAid(aid);
			vhi.setCreator(sender);
			// The list is saved before broadcasting so listeners that reload it see the new
			// creator.
			PrivateQuanController.saveHomeList();

			PrivateQuanController.getInstance().broadcastGroupUpdate(curHomeId);
		}

		// The first two numbers match where the nickname sits in the notice text: it starts at
		// index 1, after the opening quote. For nickname "abc" and aid 42 this gives "1,3,42".
		String hintKey = String.format("%d,%d,%d", 1, nickname.length(), aid);
		// A privacy 0 home always gets a group notice, even if it was not found locally. Other
		// homes get a notice message only when the home was found above.
		if (privacy == 0) {
			String gName_h = String.format("“%s”已成为新厅主", nickname);
			ImChatHelper.saveGroupNotice(context, 0, curHomeId, gName_h, time, 0, hintKey);
		} else {
			if (vhi != null)
				ImChatHelper.saveNoticeMessage(context, 0, curHomeId, notice, time, 0, hintKey);
		}
		broadcastGroupInfoUpdate(curHomeId);
	}

	/**
	 * Hands a reply record to the AI robot mission queue. The payload's createTime is passed as
	 * the message id.
	 */
	private void handleReplyRecord(JSONObject im) {
		try {
			long msgId = JsonReflector.extractValue(im, "createTime", Long.class);
			long replyTime = JsonReflector.extractValue(im, "replyTime", Long.class);
			long sAid = JsonReflector.extractValue(im, "sAid", Long.class);
			long rAid = JsonReflector.extractValue(im, "rAid", Long.class);
			String replyContent = JsonReflector.extractValue(im, "replyContent", String.class);
			AIRobotMissionManager.getInstance().enqueueMission(msgId, replyTime, replyContent, sAid, rAid);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a chat message from "chatRecord" and stores it as type 0 in the sender's own thread:
	 * accountId is set to the sender, not to the signed-in user.
	 */
	private void handleChatRecord(JSONObject im) {
		try {
			JSONObject chatRecordJSONObject = JsonReflector.extractValue(im, "chatRecord", JSONObject.class);
			IM msg = new IM(chatRecordJSONObject);
			msg.setAccountId(msg.getFromAccount());
			msg.setType(0);
			// Unlike the system hints, this message replaces the conversation's last-content
			// preview.
			msg.setNeedUpdateGroupLastContent(true);
			msg.setForceUpdateShowFlagNew(false);
			msg.setGroupId(ImConversationHelper.getOrCreateThreadId(AccountManager.getInstance(), msg, 0));
			ImChatHelper.insertIm(AccountManager.getInstance(), msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds an activity model from "active" and posts it. hotFlag is read from the same object
	 * and set again after construction.
	 */
	private void handleActiveHot(JSONObject im) {
		try {
			JSONObject activeJSONObject = JsonReflector.extractValue(im, "active", JSONObject.class);
			int hotFlag = JsonReflector.extractValue(activeJSONObject, "hotFlag", Integer.class);
			ActiveAboutHome activeAbout = new ActiveAboutHome(activeJSONObject);
			activeAbout.setHotFlag(hotFlag);
			EventBus.getDefault().post(activeAbout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards a new comment's id, article id and target comment id to listeners of the
	 * follow-list event; nothing is stored.
	 */
	private void handleCommentCreated(JSONObject im) {
		try {
			long commentId = JsonReflector.extractValue(im, "id", Long.class);
			long articleId = JsonReflector.extractValue(im, "articleId", Long.class);
			long targetCommentId = JsonReflector.extractValue(im, "targetId", Long.class);
			String intentKey = "DiscussFollowListFragment_INTENT_NEW_MSG_CREATE";
			Intent intent = new Intent(intentKey);
			intent.putExtra("commentId", commentId);
			intent.putExtra("articleId", articleId);
			intent.putExtra("targetCommentId", targetCommentId);
			EventBus.getDefault().post(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the home's local messages, then gives HomeInfoManager a placeholder last message,
	 * holding only the home id and file type 9998, so the home's last-message state is replaced.
	 */
	private void handleHomeDeletedNotice(JSONObject im) {
		final long homeId = JsonReflector.extractValue(im, "homeId", Long.class);
		ImChatHelper.removeImByHomeId(context, homeId);

		IM lastIm = new IM();
		lastIm.setImGroupId(homeId);
		lastIm.setFileType(9998);
		HomeInfoManager.getInstance().updateLastIm(lastIm, false, true);
	}

	private void handleAccountRefresh(JSONObject im) {
		long aid = JsonReflector.extractValue(im, "aid", Long.class);
		GroupApplication.getInstance().refreshSelfContact();
	}

	/**
	 * Clears one member's recommendation in a locally known chat group. A missing group or member
	 * ends the call without writing or posting anything.
	 */
	private void handleRecommendClear(JSONObject im) {
		JSONObject json = JsonReflector.extractValue(im, "room", JSONObject.class);
		long roomId = JsonReflector.extractValue(json, "id", Long.class);
		ChatGroup chatGroup = ChatGroupManager.getInstance().getGroup(roomId);
		if (chatGroup == null)
			return;
		long aid = JsonReflector.extractValue(im, "personId", Long.class);
		GroupMember member = chatGroup.findMember(aid);
		if (member == null)
			return;
		member.setRecommendTime(0);
		member.setRecommendStr("");
		// The group object was changed in place, so it is written back with
		// updateOrInsertChatGroup before listeners are told the data changed.
		ChatGroupManager.getInstance().updateOrInsertChatGroup(context, chatGroup);
		broadcastRoomId(roomId, "com.calnonia.action.send.im.data.set.change");
	}

	/**
	 * Builds a member from sysChangeData and posts it with the home id; a payload without
	 * sysChangeData is ignored.
	 */
	private void handleMemberQuit(JSONObject im) {
		final long homeId = JsonReflector.extractValue(im, "homeId", Long.class);
		final JSONObject sysChangeDataJson = JsonReflector.extractValue(im, "sysChangeData", JSONObject.class);
		if (sysChangeDataJson == null)
			return;

		final VirtualHomeMember member = VirtualHomeMember.homePersonJson(sysChangeDataJson);

		String intentKey = "com.calnonia.ACTION_FANS_OR_GUEST_QUIT_WATCH_QUAN_CHAT";
		Intent intent = new Intent(intentKey);
		intent.putExtra("homeId", homeId);
		intent.putExtra("member", member);
		EventBus.getDefault().post(intent);
	}

	/**
	 * Posts a danmaku for a member joining a home, worded by the member's title.
	 */
	private void handleMemberJoin(JSONObject im) {
		final long homeId = JsonReflector.extractValue(im, "homeId", Long.class);
		final JSONObject sysChangeDataJson = JsonReflector.extractValue(im, "sysChangeData", JSONObject.class);
		if (sysChangeDataJson == null)
			return;
		JSONObject hpJson = sysChangeDataJson.optJSONObject("homePerson");
		int title = hpJson.optInt("realTitle");
		// A homePerson whose status is not 1 is treated as title 5. With realTitle 2 and status 1
		// the title stays 2, giving "进入了客厅"; with status 0 it becomes 5, giving "正在围观".
		if (hpJson.optInt("status") != 1)
			title = 5;

		final CloudContact sender = CloudContact.toCloudContact(sysChangeDataJson, "profileSimple");

		DanmakuNodeInfo danmu = new DanmakuNodeInfo();
		if (title >= 1 && title <= 3) {
			danmu.setSender(sender);
			danmu.setActionStr("进入了客厅");
		} else {
			danmu.setSender(sender);
			danmu.setActionStr("正在围观");
		}
		danmu.setHomeId(homeId);

		String key = "ValraLiaIMConverDetailsAct_INTENT_REQUEST_ADD_DANMU_NODE";
		Intent it = new Intent(key);
		it.putExtra("danmu", danmu);
		EventBus.getDefault().post(it);
	}

	/**
	 * Applies home edits. For privacy 6, a notice update is handled by itself; otherwise a rename
	 * and an approval flag change are each applied when present. Other privacy values trigger a
	 * list refresh and an approval flag update only.
	 */
	private void handleHomeUpdate(JSONObject im) {
		JSONObject homeJson = JsonReflector.extractValue(im, "home", JSONObject.class);
		final long homeId = JsonReflector.extractValue(homeJson, "id", Long.class);
		final int privacy = JsonReflector.extractValue(homeJson, "privacy", Integer.class);

		JSONObject userJsonObject = JsonReflector.extractValue(im, "sProfileSimple", JSONObject.class);
		long aid = JsonReflector.extractValue(userJsonObject, "aid", Long.class);
		String nickname = JsonReflector.extractValue(userJsonObject, "nickname", String.class);

		long time = im.optLong("createTime");

		long myAid = AccountManager.getInstance().getAccountId();
		SettingManager.loadForUser(context, myAid);
		JSONObject modifyJSONObject = JsonReflector.extractValue(im, "modify", JSONObject.class);
		// When noticeJson is present, the method returns after saving the notice, so a name or
		// approval change in the same push is not applied.
		if (privacy == 6) {// 圈子
			JSONObject noticeJsonObject = JsonReflector.extractValue(im, "noticeJson", JSONObject.class);
			if (noticeJsonObject != null) {
				String noticeStr = noticeJsonObject.optString("notice");
				long noticeAid = noticeJsonObject.optLong("aid");
				long noticeTime = noticeJsonObject.optLong("time");

				VirtualHomeInfo vhi = PrivateQuanController.getInstance().findHome(homeId);
				if (vhi != null) {
					vhi.setNoticeStr(noticeStr);
					vhi.setNoticeSenderAid(noticeAid);
					vhi.setNoticeTime(noticeTime);
					PrivateQuanController.saveHomeList();
				}

				broadcastGroupInfoUpdate(homeId);
				return;
			}
			String name = JsonReflector.extractValue(modifyJSONObject, "name", String.class);
			if (!TextUtils.isEmpty(name)) {
				// The rename changes the cached home only when found, but the notice message and
				// the update event are written either way.
				VirtualHomeInfo vhi = PrivateQuanController.loadForAccount(myAid).findHome(homeId);
				if (vhi != null)
					vhi.setName(name);
				// The editor's nickname from the payload is replaced by the member's name as shown
				// in this home when the member is known locally.
				VirtualHomeMember vhm = PrivateQuanController.loadForAccount(myAid).findMemberInHome(homeId, aid);
				if (vhm != null)
					nickname = vhm.getNameConcernBackupConcernQuanNick(homeId);

				// The name starts the notice, so the offset is 0. For editor "ab" with aid 7 the
				// key is "0,2,7".
				String hintKey = String.format("%d,%d,%d", 0, nickname.length(), aid);

				String gName_h = nickname + "修改了群名称为\"" + name + "\"";
				ImChatHelper.saveNoticeMessage(context, 0, homeId, gName_h, time, 0, hintKey);
				broadcastGroupInfoUpdate(homeId);
			}
			if (modifyJSONObject.has("approvalFlag")) {
				int approvalFlag = JsonReflector.extractValue(modifyJSONObject, "approvalFlag", Integer.class);
				VirtualHomeInfo vhi = PrivateQuanController.loadForAccount(myAid).findHome(homeId);
				if (vhi != null) {
					vhi.setApprovalFlag(approvalFlag);
				}
			}
		} else {
			// For non-private homes the home list is refreshed through an event instead of being
			// edited here.
			EventBus.getDefault().post(new Intent("ValraLiaFragment_INTENT_REFRESH_DATA"));
			if (modifyJSONObject.has("approvalFlag")) {
				int approvalFlag = JsonReflector.extractValue(modifyJSONObject, "approvalFlag", Integer.class);
				VirtualHomeInfo vhi = HomeRefController.getInstance().getHome(homeId);
				if (vhi != null) {
					vhi.setApprovalFlag(approvalFlag);
				}
			}
		}
	}

	/**
	 * Name-alias changes use the same payload handling as a full home update.
	 */
	private void handleHomeUpdateAlias(JSONObject im) {
		handleHomeUpdate(im);
	}

	/**
	 * Applies a new title for the current user in a home and posts events for the list, the home
	 * screen and the title info view.
	 */
	private void handleTitleChange(JSONObject im) {
		final long homeId = JsonReflector.extractValue(im, "homeId", Long.class);
		EventBus.getDefault().post(new Intent("com.calnonia.action.action.ACTION_UPDATE_QUAN_VILLAGE_LIST"));
		// The integer title is kept as a string; title 3 becomes "3".
		final String newTitle = "" + JsonReflector.extractValue(im, "title", Integer.class);

		// The live home's homePerson is updated only when that home is the one VirtualHomeManager
		// is showing.
		if (VirtualHomeManager.getInstance().getLiveId() == homeId
				&& VirtualHomeManager.getInstance().getHomeInfo().getHomePerson() != null)
			VirtualHomeManager.getInstance().getHomeInfo().getHomePerson().setTitle(newTitle);

		String key = "com.calnonia.lx.help.group.ACTION_QUAN_SELF_TITLE_CHANGE";
		Intent intent = new Intent(key);
		intent.putExtra("homeId", homeId);
		intent.putExtra("newTitle", newTitle);
		EventBus.getDefault().post(intent);

		String key2 = "HallIMListController_INTENT_REFRESH_TITLE_INFO";
		Intent intent2 = new Intent(key2);
		intent2.putExtra("homeId", homeId);
		intent2.putExtra("title", newTitle);
		EventBus.getDefault().post(intent2);
	}

	/**
	 * Forwards a hot topic started in another home. The "homeId" extra carries the source home;
	 * "curHomeId" carries the home that received the push.
	 */
	private void handleHotTopicFromSon(JSONObject im) {
		try {
			final long topicId = JsonReflector.extractValue(im, "sourceTopicId", Long.class);
			final long homeId = JsonReflector.extractValue(im, "sourceHomeId", Long.class);
			final long curHomeId = JsonReflector.extractValue(im, "homeId", Long.class);
			String homeName = JsonReflector.extractValue(im, "sourceHomeName", String.class);

			String intentKey = "ValraLiaIMConverDetailsAct_INTENT_HOT_TOPIC_FROM_SON";
			Intent intent = new Intent(intentKey);
			intent.putExtra("homeId", homeId);
			intent.putExtra("topicId", topicId);
			intent.putExtra("curHomeId", curHomeId);
			intent.putExtra("homeName", homeName);
			EventBus.getDefault().post(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards a hot topic's id, name, participant count and home to the conversation screen.
	 */
	private void handleHotTopic(JSONObject im) {
		try {
			final long topicId = JsonReflector.extractValue(im, "topicId", Long.class);
			final int joinNum = JsonReflector.extractValue(im, "joinNum", Integer.class);
			final long homeId = JsonReflector.extractValue(im, "homeId", Long.class);
			String topicName = JsonReflector.extractValue(im, "topicName", String.class);

			String intentKey = "ValraLiaIMConverDetailsAct_INTENT_HOT_TOPIC";
			Intent intent = new Intent(intentKey);
			intent.putExtra("homeId", homeId);
			intent.putExtra("topicId", topicId);
			intent.putExtra("topicName", topicName);
			intent.putExtra("joinNum", joinNum);
			EventBus.getDefault().post(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rewrites the conversation row that the current user holds with the given account, then tells
	 * listeners that account's state changed.
	 */
	private void handleHurryStateChange(JSONObject im) {
		final long aid = JsonReflector.extractValue(im, "aid", Long.class);
		final int status = JsonReflector.extractValue(im, "status", Integer.class);
		ContentValues contentValues = new ContentValues();
		// 修改im会话里召唤状态
		contentValues.put("imgroupnum", status == 1 ? 2 : 0);
		// Both selection arguments are passed as strings built from the ids. If no row matches,
		// the update changes nothing but the event is still posted.
		context.getContentResolver().update(ConversationUris.getConversationUri(context), contentValues,
				"accountid =? and rids =? ", new String[] { AccountManager.getInstance().getAccountId() + "", aid + "" });

		String key = "com.calnonia.lx.help.group.ACTION_OTHER_CHANGE_HURRY_STATE";
		Intent intent = new Intent(key);
		intent.putExtra("aid", aid);
		EventBus.getDefault().post(intent);
	}

	/**
	 * Posts a "commented" danmaku. The comment text comes from sysChangeData, and the profiles
	 * come from the top-level payload.
	 */
	private void handleCommentDanmaku(JSONObject im) {
		final long homeId = JsonReflector.extractValue(im, "homeId", Long.class);
		final JSONObject sysChangeDataJson = JsonReflector.extractValue(im, "sysChangeData", JSONObject.class);
		if (sysChangeDataJson == null)
			return;
		CloudContact sProfileSimple = CloudContact.toCloudContact(
				JsonReflector.extractValue(im, "sProfileSimple", JSONObject.class), "");
		CloudContact profileSimple = CloudContact.toCloudContact(
				JsonReflector.extractValue(im, "profileSimple", JSONObject.class), "");
		String comment = sysChangeDataJson.optString("content");

		DanmakuNodeInfo danmu = new DanmakuNodeInfo();
		danmu.setSender(sProfileSimple);
		danmu.setReceiver(profileSimple);
		danmu.setActionStr("评论了");
		// The text after the action is a full-width colon followed by the comment, so "hi" becomes
		// "：hi".
		danmu.setContentStr("：" + comment);
		danmu.setHomeId(homeId);

		String key = "ValraLiaIMConverDetailsAct_INTENT_REQUEST_ADD_DANMU_NODE";
		Intent it = new Intent(key);
		it.putExtra("danmu", danmu);
		EventBus.getDefault().post(it);

	}

	/** 群聊服务-发送荐贤评价 */
	public static void sendRecommendEvaluation(JSONObject im) {
		// Inserts a local evaluation-request message from the sAid sender with file type 106. The
		// JSON puts can throw JSONException, which the catch block also absorbs.
		try {
			final long roomId = JsonReflector.extractValue(im, "sAid", Long.class);
			IM evaluationIm = ImChatHelper.createSystemIm(AccountManager.getInstance(), "推荐评价", System.currentTimeMillis());
			evaluationIm.setAccountId(AccountManager.getInstance().getAccountId());
			evaluationIm.setFromAccount(roomId);
			evaluationIm.setToAccount(AccountManager.getInstance().getAccountId());
			evaluationIm.setType(99);
			evaluationIm.setFileType(106);
			// This system message, unlike the friend hint, does update the conversation's
			// last-content preview.
			evaluationIm.setNeedUpdateGroupLastContent(true);
			evaluationIm.setForceUpdateShowFlagNew(false);
			// extJson becomes {"assessInfo":{"commit":0,"quality":-1,"wantToKnow":-1}}.
			JSONObject json = new JSONObject();
			JSONObject assessInfo = new JSONObject();
			assessInfo.put("commit", 0);
			assessInfo.put("quality", -1);
			assessInfo.put("wantToKnow", -1);
			json.put("assessInfo", assessInfo);
			evaluationIm.setExtJson(json.toString());
			evaluationIm.setGroupId(ImConversationHelper.getOrCreateThreadId(AccountManager.getInstance(), evaluationIm, 99));
			ImChatHelper.insertIm(AccountManager.getInstance(), evaluationIm);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets best_im_flag to 1 on each id in a comma-separated list.
	 */
	private void markBestIm(JSONObject im) {
		String chatIds = JsonReflector.extractValue(im, "chatIds", String.class);
		if (chatIds == null)
			return;
		String[] arr = chatIds.split(",");
		for (int i = 0; i < arr.length; i++) {
			// Each id is parsed inside its own try, so one bad entry skips only itself: for
			// "5,x,7", rows 5 and 7 are updated. Spaces are not trimmed, so " 7" fails to parse.
			try {
				long imId = Long.parseLong(arr[i]);
				ContentValues contentValues = new ContentValues();
				contentValues.put("best_im_flag", 1);
				ImChatHelper.updateImById(context, imId, contentValues);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Stores the pushed comment count on the local message row.
	 */
	private void updateCommentCount(JSONObject im) {
		long imId = JsonReflector.extractValue(im, "imId", Long.class);
		Integer commentCount = JsonReflector.extractValue(im, "commentCount", Integer.class);
		// The result is discarded, but intValue throws NullPointerException when the count is
		// absent, so no update is written in that case.
		commentCount.intValue();

		ContentValues contentValues = new ContentValues();
		contentValues.put("comment_count", commentCount);
		ImChatHelper.updateImById(context, imId, contentValues);
	}

	/**
	 * Handles a like being added (show true) or removed (show false). Adding may post a danmaku,
	 * and both cases may store the new like count.
	 */
	private void handleLikeUpdate(JSONObject im, boolean show) {
		final long imId = JsonReflector.extractValue(im, "imId", Long.class);
		final long homeId = JsonReflector.extractValue(im, "homeId", Long.class);
		final int likeCount = JsonReflector.extractValue(im, "likeCount", Integer.class);

		if (show) {
			CloudContact sProfileSimple = CloudContact.toCloudContact(
					JsonReflector.extractValue(im, "sProfileSimple", JSONObject.class), "");
			CloudContact profileSimple = CloudContact.toCloudContact(
					JsonReflector.extractValue(im, "profileSimple", JSONObject.class), "");
			final int likeType = JsonReflector.extractValue(im, "likeType", Integer.class);
			// A like of type 7 returns before both the danmaku and the count update.
			if (likeType == 7)
				return;

			DanmakuNodeInfo danmu = new DanmakuNodeInfo();
			danmu.setSender(sProfileSimple);
			danmu.setReceiver(profileSimple);
			danmu.setActionStr("赞了");
			danmu.setContentStr("：");
			danmu.setTailIconResIdAfterContentStr(PraiseHelper.getPraiseMiddleIcon(likeType));
			danmu.setHomeId(homeId);

			String key = "ValraLiaIMConverDetailsAct_INTENT_REQUEST_ADD_DANMU_NODE";
			Intent it = new Intent(key);
			it.putExtra("danmu", danmu);
			EventBus.getDefault().post(it);

			// When the current user sent the like, only the danmaku is posted and the stored count
			// is left as it is.
			if (sProfileSimple.getAccountId() == AccountManager.getInstance().getAccountId())
				return;
		}

		// The query only checks that the message exists locally; the cursor's value is not read,
		// and the cursor is closed on every path that opened it.
		Cursor cursor = context.getContentResolver().query(ImContract.getImUri(context),
				new String[] { "like_count" }, "imid =? ", new String[] { imId + "" }, null);
		if (cursor == null)
			return;
		if (cursor.getCount() == 0 || !cursor.moveToFirst()) {
			cursor.close();
			return;
		}
		cursor.close();

		ContentValues contentValues = new ContentValues();
		// Negative counts are stored as 0; likeCount -1 becomes 0, and 4 stays 4.
		contentValues.put("like_count", Math.max(0, likeCount));
		ImChatHelper.updateImById(context, imId, contentValues);
	}

	/**
	 * Counterpart of markBestIm. It sets best_im_flag to 0 on each listed id and posts a per-id
	 * removal event for the best-message list. Entries that fail to parse are skipped one by one.
	 */
	private void clearBestIm(JSONObject im) {
		String chatIds = JsonReflector.extractValue(im, "chatIds", String.class);
		if (chatIds == null)
			return;
		String[] arr = chatIds.split(",");
		for (int i = 0; i < arr.length; i++) {
			try {
				long imId = Long.parseLong(arr[i]);
				ContentValues contentValues = new ContentValues();
				contentValues.put("best_im_flag", 0);
				ImChatHelper.updateImById(context, imId, contentValues);

				String eventName = "GroupBestImListFragment_CLEAR_BEST_IM_BY_IMID";
				Intent intent = new Intent(eventName);
				intent.putExtra("imId", imId);
				EventBus.getDefault().post(intent);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Marks messages read in the sAid room up to chatId; exceptions from missing fields are only
	 * logged.
	 */
	public static void markChatRead(JSONObject im) {
		try {
			long sdRoomId = JsonReflector.extractValue(im, "sAid", Long.class);
			long rdRoomId = JsonReflector.extractValue(im, "rAid", Long.class);
			long chatId = JsonReflector.extractValue(im, "chatId", Long.class);
			ImDisplayManager.markReadUpTo(sdRoomId, chatId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds an @-mention notice for the room and discussion, unless the manageraid in the payload
	 * is the signed-in user.
	 */
	private void handleAtPerson(JSONObject im) {
		long roomId = JsonReflector.extractValue(im, "roomId", Long.class);
		long discussId = JsonReflector.extractValue(im, "discussid", Long.class);
		long imId = JsonReflector.extractValue(im, "imId", Long.class);
		String content = JsonReflector.extractValue(im, "imcontent", String.class);
		JSONObject senderJSONObject = JsonReflector.extractValue(im, "imownerprofile", JSONObject.class);
		final long aid = JsonReflector.extractValue(im, "manageraid", Long.class);

		if (aid == AccountManager.getInstance().getAccountId())
			return;

		NoticeManager.getInstance().addNotice(2, roomId + "", discussId + "", imId, null,
				content, null, "com.calnonia.lx.help.group.ACTION_RECEIVE_AT_PERSON");
	}

	/**
	 * Takes the new name from profileSimple and the account id from the top level, and passes both
	 * to GroupApplication.
	 */
	private void handleMemberNameChange(JSONObject im) {
		final long aid = JsonReflector.extractValue(im, "aid", Long.class);
		final CloudContact user = CloudContact.toCloudContact(
				JsonReflector.extractValue(im, "profileSimple", JSONObject.class), "");
		String name = user.getName();
		GroupApplication.getInstance().updateMemberName(name, aid);
	}

	/**
	 * Writes a join notice and, for the joining user, a warning message. Before that it refreshes
	 * the home's members the same way handleHomeEnter does.
	 */
	private void handleMemberJoinGroup(JSONObject im) {
		final JSONObject profileSimpleJson = JsonReflector.extractValue(im, "profileSimple", JSONObject.class);
		final JSONObject sProfileSimpleJson = JsonReflector.extractValue(im, "sProfileSimple", JSONObject.class);
		long aid = profileSimpleJson.optLong("aid");
		long curHomeId = profileSimpleJson.optLong("curHomeId");
		final CloudContact user = CloudContact.toCloudContact(profileSimpleJson, "");

		long time = im.optLong("createTime");

		String hintKey = null;
		String hint = null;
		if (sProfileSimpleJson != null) {
			final CloudContact sUser = CloudContact.toCloudContact(sProfileSimpleJson, "");
			String gName_h = null;
			String name1 = null;
			String name2 = null;
			// When the current user is the one who joined, the joiner is shown by real name;
			// otherwise both names use the home-aware display name.
			if (aid == AccountManager.getInstance().getAccountId()) {
				name1 = sUser.getNameConcernBackupConcernQuanNick(curHomeId);
				name2 = user.getRealName();
			} else {
				name1 = sUser.getNameConcernQuanNick(curHomeId);
				name2 = user.getNameConcernBackupConcernQuanNick(curHomeId);
			}

			String hintKey1 = String.format("%d,%d,%d", 0, name1.length(), sUser.getAccountId());
			// Each key is start,length,aid inside the hint. The invitee's name begins after name1
			// and the two characters of "邀请". For name1 "ab" (aid 10) and name2 "cde" (aid 20) the
			// key is "0,2,10#4,3,20" and the hint is "ab邀请cde加入了群".
			String hintKey2 = String.format("%d,%d,%d", name1.length() + 2, name2.length(), user.getAccountId());
			gName_h = name1 + "邀请" + name2 + "加入了群";

			hintKey = hintKey1 + "#" + hintKey2;
			hint = gName_h;
		} else {
			String name = user.getNameConcernBackupConcernQuanNick(curHomeId);
			hintKey = String.format("%d,%d,%d", 0, name.length(), user.getAccountId());
			hint = name + "加入了群";
		}

		JSONObject homeJson = JsonReflector.extractValue(im, "home", JSONObject.class);
		long homeId = JsonReflector.extractValue(homeJson, "id", Long.class);
		final int privacy = JsonReflector.extractValue(homeJson, "privacy", Integer.class);

		if (privacy == 6)
			PrivateQuanController.loadForAccount(AccountManager.getInstance().getAccountId()).loadHomeDetail(homeId, true);
		else {
			if (HomeRefController.getInstance().containsHome(homeId))
				PrivateQuanController.getInstance().refreshMembers(HomeRefController.getInstance().getHome(homeId), null);
		}
		// Nothing is written for a home id of 0 or less. Privacy values other than 6 and 0 only
		// get the refresh above.
		if (homeId > 0) {
			if (privacy == 6) {
				PrivateQuanController.loadForAccount(AccountManager.getInstance().getAccountId()).loadHomeDetail(homeId, true);
				ImChatHelper.saveNoticeMessage(context, 0, homeId, hint, time, 0, hintKey);
				if (aid == AccountManager.getInstance().getAccountId()) {
					String poliWarning = AccountManager.getInstance().getString(R.string.politics_warning);
					// The reminder is stamped one millisecond after the join notice's time.
					ImChatHelper.saveReminderMessage(context, homeId, poliWarning, time + 1);
				}
			} else if (privacy == 0) {
				// For privacy 0 only the joining user gets a message, a warning; no join notice is
				// stored.
				if (aid == AccountManager.getInstance().getAccountId()) {
					String poliWarning = AccountManager.getInstance().getString(R.string.politics_warning);
					ImChatHelper.saveWarningMessage(context, homeId, poliWarning, time);
				}
			}
		}
	}

	/**
	 * Entry point for every push. The type code always comes from the outer message, even when the
	 * handler's payload is the nested "im" object.
	 */
	public void onPushMessage(JSONObject msg) {
		JSONObject imJSONObject = msg.optJSONObject("im");
		JSONObject im = imJSONObject == null ? msg : imJSONObject;
		Long type = JsonReflector.extractValue(msg, "sysChangeType", Long.class);

		// The boxed type is unboxed here, so a message without sysChangeType throws
		// NullPointerException before any handler runs.
		dispatchByType(type, im);
	}
}
