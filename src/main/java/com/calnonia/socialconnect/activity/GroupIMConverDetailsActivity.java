/*
 * An abstract group-chat screen built on FeedHostActivity that sets up a three-tab pager, wires
 * the bottom input bar for @-mentions, and keeps ban, anonymous-name and notice state in step with
 * the group. Events arrive on eventBus as Intents, are filtered by roomId, and are then matched by
 * action. TimerManager ticks for the room's send-rate key and its "_ban" key re-run the ban check
 * on the UI thread. Outgoing messages go through prepareMsg, which adds mention ids, the quote and
 * anonymous info. atPersonIds is rebuilt from the input's TextImageSpans on every text change and
 * is cleared once it is attached to a file-type-0 message. Subclasses must supply getPrivacy2 and
 * can fill hooks such as prepareIM, onDiscussUpdated, getSubRoomKey and buildAtSpannable.
 */
package com.calnonia.socialconnect.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.calnonia.core.controller.TimerManager;
import com.calnonia.core.filter.AbsFilter;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.widget.view.CusTopSelectionPager;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ChatDiscuss;
import com.calnonia.plugin.im.ChatGroupManager;
import com.calnonia.plugin.im.GroupMember;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.im.ImState;
import com.calnonia.plugin.im.Notice;
import com.calnonia.plugin.widget.view.BottomIMBar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.fragment.RelativeHomeListFragment;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.NoticeManager;
import com.calnonia.socialconnect.helper.NoticeManager.NoticeItem;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.room.notification.ChatGroupNotificationManager;
import com.calnonia.socialconnect.view.GroupAtPersonMessageBar;
import com.calnonia.socialconnect.view.TextImageSpan;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.SceneController;
import com.calnonia.util.StringUtil;

import logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import account.AccountManager;
import app.settings.CacheKeys;
import app.base.LazyFragment;
import app.base.SampleFragment;
import valralia.BestImListFragment;
import valralia.CommentListFragment;
import valralia.FaceChatVideoListFragment;
import valralia.ImRootFragment;
import valralia.LocalRecordFragment;

/**
 * Message-bar clicks arrive through onMessageClick and onCloseClick, and timer ticks arrive
 * through onTick. Listeners are registered in onCreate and removed in onDestroy.
 */
public abstract class GroupIMConverDetailsActivity extends FeedHostActivity
		implements GroupAtPersonMessageBar.OnClickMessageBarListener, TimerManager.TickListener {
	/**
	 * Detached from its own parent in initPagers and handed to the chat tab's ImRootFragment.
	 * disableHideName resets its background.
	 */
	protected ViewGroup talkCellLayout;

	protected GroupAtPersonMessageBar atPersonBar;
	/**
	 * Set when the @ selector opens, so that the onPause it causes keeps input focus. Every
	 * onPause clears it again.
	 */
	protected boolean pendingAtPersonResult;
	/**
	 * The number of titles sets how many fragments initPagers builds, and each index decides which
	 * fragment is made. refreshTitle shows index 0 as the chat tab's title.
	 */
	public String[] tabTitles = new String[] { "聊天", "缘份圈", "群友记录" };

	/**
	 * Filled in tab order by initPagers. onSaveInstanceState stores each entry under
	 * "saved_fragment_" plus its index, and initPagers restores it from the same key.
	 */
	protected ArrayList fragments = new ArrayList();
	/**
	 * Holds the topbar and is handed to the pager in setupPassThrough.
	 */
	protected Object[] passThroughArray = new Object[1];
	/**
	 * Lets reloadGroupInfo turn anonymous mode off and write the group back only on its first
	 * call.
	 */
	protected boolean firstLoad = true;

	/**
	 * Makes refreshTitle fetch the notices a single time per screen.
	 */
	protected boolean noticeNotLoaded = true;

	/**
	 * Holds the account ids of the mention chips currently in the input. updateAtSpans rebuilds
	 * it, and attachAtIds empties it.
	 */
	protected ArrayList atPersonIds = new ArrayList();

	/**
	 * Created in initData before the base initialisation and told of changes in refreshTitle.
	 */
	protected ChatGroupNotificationManager notificationManager;

	/**
	 * Marks for removal only the member whose account id equals the signed-in account.
	 */
	static class MyFilter extends AbsFilter<GroupMember> {
		@Override
		public boolean needRemove(GroupMember member) {
			return member.getAccountId() == AccountManager.getInstance().getAccountId();
		}
	}

	/**
	 * 检测禁言状态
	 */
	private void checkChatBan() {
		applyChatBan("");
	}

	/**
	 * Reads the group-wide ban flag, which defaults to 2. The value 2 unlocks the bar. Any other
	 * value puts members whose admin flag is 0 or less into search mode with the ban text and
	 * returns, so their personal ban is not checked. For admins, the personal ban timer is checked
	 * next.
	 */
	private void applyChatBan(String key) {
		String banKey = CacheKeys.groupKey(chatGroup.getId(), "KEY_GROUP_DISABLE_CHAT");
		int banState = PrefUtils.get(banKey, Integer.class, 2);
		if (banState == 2) {
			bottomBar.exitSearchMode();
		} else if (chatGroup.getMemberAdminFlag(myAccountId) <= 0) {
			bottomBar.enterSearchMode("本群管理员开启了全体禁言");
			return;
		} else {
			bottomBar.exitSearchMode();
		}

		// This timer is scheduled by checkSelfBan. While time remains, the listener is re-attached
		// and the bar shows the personal ban text.
		long t = TimerManager.getInstance(activity).getRemainingTime(imGroupId + "_ban");
		if (t > 0) {
			TimerManager.getInstance(activity).setListener(imGroupId + "_ban", this);
			bottomBar.enterSearchMode("你已被禁言");
		}
	}

	/**
	 * The hide flag defaults to 1, which shows the enabled icon on the panel entry with id -104.
	 * Any other value first turns off active anonymous mode and then shows the disabled icon. If
	 * the entry is missing, the method returns before the panels are rebuilt.
	 */
	private void refreshHideNameButton() {
		String hideFlagKey = CacheKeys.groupKey(imGroupId, "KEY_GROUP_HIDE_FLAG");
		int hideFlag = PrefUtils.get(hideFlagKey, Integer.class, 1);
		if (hideFlag == 1) {
			BottomIMBar.IMShareWay way = bottomBar.findShareWayById(-104L);
			if (way == null) {
				return;
			}
			way.setIcon(R.drawable.selector_bottomimbar_app_panel_hide_name_enable);

		} else {
			if (ImState.getInstance().isEnabled()) {
				disableHideName();
			}

			BottomIMBar.IMShareWay way = bottomBar.findShareWayById(-104L);
			if (way == null) {
				return;
			}

			way.setIcon(R.drawable.img_app_panel_hide_name_disable);

		}

		bottomBar.buildFunctionPanels();
	}

	/**
	 * Clears this room's new-notice highlight and concern marker. It is called both on create and
	 * on destroy.
	 */
	private void resetHighLightFlags() {
		String highlightKey = CacheKeys.highLightKey(imGroupId, 0, "KEY_HIGH_LIGHT_NEW_NOTICE");
		PrefUtils.putInt(activity, highlightKey, 0);

		String topicKey = CacheKeys.highLightKey(imGroupId, 0, "KEY_HIGH_LIGHT_CONCERN");
		PrefUtils.putString(activity, topicKey, "");
	}

	/**
	 * 检测本人的禁言状态
	 */
	private void checkSelfBan() {
		// If the stored ban end is still in the future, a timer is scheduled for the remaining
		// milliseconds. For example, a ban ending 60000 ms from now schedules 60000. Non-members
		// and expired bans schedule nothing.
		GroupMember member = chatGroup.findMember(AccountManager.getInstance().getAccountId());
		if (member == null) {
			return;
		}

		long banTime = member.getBanTime();
		long now = System.currentTimeMillis();
		if (now < banTime) {
			TimerManager.getInstance(activity).schedule(activity, imGroupId + "_ban", banTime - now, false, 10000,
					this);
		}
	}

	/**
	 * Removes the single character before the cursor, which is the "@" typed before opening the
	 * selector. With the cursor at 0 the range starts at -1. Editable.delete then throws, and the
	 * exception is caught and logged.
	 */
	private void deleteAtSymbol() {
		Editable editable = bottomBar.getIM_Text_Edit().getEditableText();
		if (editable == null || editable.length() <= 0) {
			return;
		}

		try {
			editable.delete(bottomBar.getIM_Text_Edit().getSelectionStart() - 1,
					bottomBar.getIM_Text_Edit().getSelectionStart());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.info("TEST", "@别人 -- 删除@符号失败");
		}
	}

	/**
	 * 添加匿名信息
	 */
	private void attachAnonymousInfo(IM msg) {
		// Works only while ImState is enabled. It sets the hide-name flag to 1 and adds an
		// "anonymousjson" node with the stored name and colour.
		if (!ImState.getInstance().isEnabled()) {
			return;
		}

		msg.setHideNameFlag(1);

		try {
			JSONObject json = new JSONObject();
			json.put("name", ImState.getInstance().getRemark());
			json.put("namecolor", ImState.getInstance().getStatus());
			msg.addExtJsonNode("anonymousjson", json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加@列表
	 */
	private void attachAtIds(IM msg) {
		// Applies only to file type 0 with at least one id. Each id is followed by a comma before
		// StringUtil.removeTrailingComma runs, and any result containing "-20" becomes "atAll".
		// The list is then cleared, so later messages carry no ids until the text changes again.
		ArrayList atIds = getAtPersonIds();
		if (msg.getFileType() == 0 && atIds != null && !atIds.isEmpty()) {
			String notifyAtIds = "";
			for (int i = 0; i < atIds.size(); ++i) {
				notifyAtIds += atIds.get(i) + ",";
			}

			notifyAtIds = StringUtil.removeTrailingComma(notifyAtIds);
			if (notifyAtIds.contains("-20")) {
				notifyAtIds = "atAll";
			}

			msg.setNotifyAtIds(notifyAtIds);
			atIds.clear();
		}
	}

	/**
	 * Fetches notice page 1 and parses each "list" entry into a Notice, skipping entries that fail
	 * to parse. The result is merged into the group even when it is empty, the group is saved, and
	 * a refresh intent is posted. Failures are ignored.
	 */
	private void loadNotices(final boolean saveNotice) {
		ContactHelper.fetchNotices(imGroupId, 1, new ImRequest.ImCallback() {

			@Override
			public void onSuccess(Object tag, JSONObject data) {
				JSONArray array = JsonReflector.extractValue(data, "list", JSONArray.class);
				ArrayList<Notice> addList = new ArrayList<>();
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); ++i) {
						try {
							JSONObject json = array.getJSONObject(i);
							addList.add(new Notice(json));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				chatGroup.mergeNotices(addList);
				ChatGroupManager.getInstance().updateOrInsertChatGroup(activity, chatGroup);

				eventBus.post(new Intent("com.calnonia.lx.help.group.ACTION_GROUP_NOTICE_REFRESH"));
			}

			@Override
			public void onFailure(Object tag, String data) {
			}
		});
	}

	/**
	 * Builds a file-type-6 card that is sent to the network, with the card JSON from
	 * personCardJson. prepareIM runs before the group id is computed, and that id is also stored
	 * in the groupId field.
	 */
	private void sendPersonCard(CloudContact contact) {
		IM im = new IM();
		im.setSendToNet(true);
		im.setAccountId(myAccountId);
		im.setFromAccount(myAccountId);
		im.setRoomType(getRoomType());
		im.setImGroupId(imGroupId);
		// The watch-room flag is set for every privacy value except 6, the private talk group. The
		// message body holds only the contact's account id.
		im.setValraLiaIM(getPrivacy2() != 6);
		im.setFileType(6);
		im.setDate(System.currentTimeMillis());
		im.setExtJson(personCardJson(contact));
		im.setMsg("" + contact.getAccountId());
		im.setStatus(0);
		prepareIM(im);
		im.setGroupId(groupId = getGroupIdForMsg(im));
		sendIm(im);
	}

	/**
	 * Builds a vote card whose extJson has the shape {"votecard":{"vote":{title, options, id}}}
	 * and whose body is empty. It is marked not to send to the network and does not pass through
	 * prepareIM. If a put fails, the JSON built so far is still sent.
	 */
	private void sendVoteCard(long voteId, String title, String options) {
		IM im = new IM();
		im.setSendToNet(false);
		im.setAccountId(myAccountId);
		im.setFromAccount(myAccountId);
		im.setRoomType(getRoomType());
		im.setImGroupId(imGroupId);
		im.setDate(System.currentTimeMillis());
		JSONObject json = new JSONObject();
		JSONObject card = new JSONObject();
		JSONObject vote = new JSONObject();
		try {
			vote.put("title", title);
			vote.put("options", options);
			vote.put("id", voteId);
			card.put("vote", vote);
			json.put("votecard", card);
		} catch (Exception e) {
			e.printStackTrace();
		}
		im.setExtJson(json.toString());
		im.setMsg("");
		im.setStatus(0);
		im.setGroupId(groupId = getGroupIdForMsg(im));
		sendIm(im);
	}

	protected void onAtTextChanged() {
	}

	/**
	 * The dialog cannot be cancelled, and dismissing it finishes the activity.
	 */
	private void showGroupDismissedDialog() {
		Dialog dialog = new InputDialog.Builder(this).setMessage("该群已解散").setCancelHidden(true).create();
		dialog.setCancelable(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		dialog.show();
	}

	@Override
	protected void onCardMsgClick(IM m) {
		String json = m.getMsg();
		try {
			JSONObject obj = new JSONObject(json);
			double lat = obj.optDouble("lat");
			double lng = obj.optDouble("lng");
			String location = obj.optString("location");
			SocialActivityLauncher.checkLocationSupport(activity, location, lat, lng);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Class getTransmitActivityClass() {
		return SelectTransmitTargetAct.class;
	}

	/**
	 * 设为精华：多选勾的消息（ImSelectionManager）交给设置精华，作本群/客厅（homeId）的精华；
	 * homePrivacy 同精华页签（BestImListFragment）的 privacy。
	 */
	@Override
	protected void onBestImSet() {
		Intent intent = new Intent(activity, CreateBestImAct.class);
		intent.putExtra("homeId", imGroupId);
		intent.putExtra("homePrivacy", getPrivacy2());
		ActivityLauncher.startActivityWithAnim(activity, intent);
	}

	/**
	 * Re-reads the group by id from ChatGroupManager. Only on the first call does it switch
	 * anonymous mode off and save the group back.
	 */
	private void reloadGroupInfo() {
		if (chatGroup == null) {
			return;
		}

		chatGroup = ChatGroupManager.getInstance().getGroup(chatGroup.getId());

		if (firstLoad) {
			ImState.getInstance().setEnabled(false);
			ChatGroupManager.getInstance().updateOrInsertChatGroup(activity, chatGroup);
			firstLoad = false;
		}
	}

	/**
	 * The self-ban check runs first so that its timer already exists when applyChatBan reads the
	 * remaining time. An exception in any step skips the steps after it.
	 */
	protected void checkBanAndHideState() {
		try {
			checkSelfBan();
			checkChatBan();
			refreshHideNameButton();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void insertAtPerson(String name, final long id, boolean needRemoveText) {
		bottomBar.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!bottomBar.hasFocus()) {
					bottomBar.requestFocus();
				} else {
					bottomBar.toggleSoftInput(true);
				}
			}
		}, 450);

		if (TextUtils.isEmpty(name)) {
			return;
		}

		if (atPersonIds.contains(id)) {
			if (needRemoveText) {
				deleteAtSymbol();
			} else {
				// 把光标移到尾部
				bottomBar.getIM_Text_Edit()
						.setSelection(bottomBar.getIM_Text_Edit().getEditableText().length());
			}
			return;
		}

		String str = "@" + name + " ";
		SpannableString spannableString = new SpannableString(str);
		Bitmap showImage = TextImageSpan.createTextBitmap(activity, str, R.color.black);
		TextImageSpan imageSpan = new TextImageSpan(activity, showImage, id);
		spannableString.setSpan(imageSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		if (needRemoveText) {
			deleteAtSymbol();
		}

		bottomBar.insertAtCursor(spannableString);
	}

	/**
	 * Returning false makes the mention-with-contact intent be ignored.
	 */
	protected boolean canReceiveAtPerson() {
		return true;
	}

	@Override
	public void refreshTitle() {
		if (chatGroup == null) {
			return;
		}

		if (noticeNotLoaded) {
			noticeNotLoaded = false;
			loadNotices(true);
		}

		if (notificationManager != null) {
			notificationManager.notifyChanged();
		}

		// 检测个人或者全体禁言状态，刷新隐身按钮UI
		checkBanAndHideState();

		if (adapter != null && chatGroup.getLianyiId() > 0) {
			adapter.getItemDelegate().setMatchSourceRoom(true);
			adapter.getItemDelegate().setSourceRoomIds(chatGroup.getOriTargetIdWhenLianyi(),
					chatGroup.getOriMyIdWhenLianyi());
		}

		if (pager.getCurrentFragmentIndex() == 0) {

			super.refreshTitle();

			// 右边
			topbar.setVisibilities(true, false, true);
			topbar.setIcons(0, 0, R.drawable.top_point_menu);
			topbar.setTitle(tabTitles[0]);

			topbar.setmListener(new Topbar.TopbarListener() {

				@Override
				public void onMiddleClick(View v) {

				}

				@Override
				public void onRightClick(View v) {
					if (adapter.isEditMode()) {
						exitEditMode(true);
					}
					onTopbarSettingClick();
				}

				@Override
				public void onBackClick(View v) {
					finish();
				}
			});

		}
	}

	protected void initBeforePager() {
	}

	/**
	 * By default only the item's message text is shown in the mention bar.
	 */
	protected SpannableStringBuilder buildAtSpannable(NoticeItem item) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		sb.append(item.getMsg());
		return sb;
	}

	/**
	 * Rebuilds the id list from every TextImageSpan in the text and skips duplicates, so deleting
	 * a chip drops its id. It runs after every text change.
	 */
	private void updateAtSpans(Editable editable) {
		SpannableString newStr = new SpannableString(editable);
		TextImageSpan[] spans = newStr.getSpans(0, newStr.length(), TextImageSpan.class);
		atPersonIds.clear();
		if (spans != null && spans.length > 0) {
			for (int i = 0; i < spans.length; i++) {
				long id = spans[i].getId();
				if (!atPersonIds.contains(id)) {
					atPersonIds.add(id);
				}
			}
		}
	}

	@Override
	public void onMessageClick(NoticeItem item) {
		if (item.getType() == 0 || item.getType() == 2) {
			scrollToMsg(item.getKeyId());
		}
		if (item.getType() == 1) {
			onAtPersonSelected(Long.parseLong(item.getChild()));
		}

		onCloseClick(item);
	}

	@Override
	protected void setupViews(Bundle savedState) {
		super.setupViews(savedState);
		initPagers(savedState);
		bottomBar.setShowContactSelectListener(new BottomIMBar.ContactSelectListener() {

			@Override
			public void onContactSelect() {
				bottomBar.saveSelectionStart();
				openAtPersonSelect();
			}
		});

		bottomBar.setOnAfterTextChangedListener(new BottomIMBar.OnAfterTextChangedListener() {

			@Override
			public void afterTextChanged(Editable s) {
				updateAtSpans(s);
				onAtTextChanged();
			}
		});
	}

	/**
	 * Hook that sendPersonCard calls before the group id is derived.
	 */
	protected void prepareIM(IM im) {
	}

	@Override
	protected void onBeforeMsgClick(IM msg) {
		if (msg.getDiscussId() == 0) {
			return;
		}

		ChatDiscuss discuss = chatGroup.findDiscuss(msg.getDiscussId());
		onDiscussUpdated(discuss);

		ImRequest.enterRoom(imGroupId, discuss.getId(), null);
	}

	protected void setupPassThrough() {
		passThroughArray[0] = topbar;
		pager.setPassThroughArr(passThroughArray);
	}

	protected void onDiscussUpdated(ChatDiscuss discuss) {
	}

	@Override
	protected void onMsgSent() {
		bottomBar.getCusEditableLayout().reset();
	}

	@Override
	protected void initSettings() {
		super.initSettings();
	}

	@Override
	protected void initData() {
		// The notification manager is created before super.initData so that it already exists while
		// the base initialisation runs.
		notificationManager = ChatGroupNotificationManager
				.getInstance(activity, AccountManager.getInstance().getAccountId());
		super.initData();
		refreshAtPersonBar();
	}

	/**
	 * Used as the child key in NoticeManager lookups. null is the default.
	 */
	protected String getSubRoomKey() {
		return null;
	}

	protected ArrayList getAtPersonIds() {
		return atPersonIds;
	}

	@Override
	public void unregisterEvents() {
		eventBus.unregister(this);
	}

	protected void onAtPersonSelected(long accountId) {
	}

	@Override
	public void onCloseClick(NoticeItem item) {
		if (atPersonBar == null) {
			return;
		}

		String parentId = "" + imGroupId;
		NoticeManager.getInstance().removeEntry(item);
		eventBus.post(new Intent("com.calnonia.help.action.update.group.info"));

		NoticeItem newItem = NoticeManager.getInstance().findEntry(parentId, getSubRoomKey());
		if (newItem == null) {
			atPersonBar.hide();
		} else {
			atPersonBar.bind(buildAtSpannable(newItem), newItem);
		}
	}

	/**
	 * On success, the name and namecolor minus 1 are stored in ImState (for example, 3 becomes
	 * status 2), anonymous mode is enabled, and the bar switches to text-only anonymous input. On
	 * failure, only a warning with the server text is shown.
	 */
	protected void requestAnonymousIdentity() {
		showTipDialog("正在获取匿名身份");
		ImRequest.fetchAnonymousIdentity(imGroupId, new ImRequest.ImCallback() {
			@Override
			public void onSuccess(Object tag, JSONObject data) {
				dismissTipDialogSafely();
				String name = JsonReflector.extractValue(data, "name", String.class);
				int color = JsonReflector.extractValue(data, "namecolor", Integer.class);
				ImState.getInstance().setRemark(name);
				ImState.getInstance().setStatus(color - 1);
				ImState.getInstance().setEnabled(true);
				bottomBar.buildAnonymousButtons();
				bottomBar.buildFunctionPanels();
				onCountChanged(R.color.im_hide_name_bg);
				adapter.notifyDataSetChanged();
				bottomBar.showTextInputModeNoRefresh();
				bottomBar.hideVoiceModeButton();
				bottomBar.setAnonymous(true);
			}

			@Override
			public void onFailure(Object tag, String data) {
				dismissTipDialogSafely();
				Logger.warn(activity, "匿名身份获取失败，" + data);
			}
		});
	}

	protected void onSendDataChanged() {
	}

	protected void onGroupInfoChanged() {
	}

	@Override
	protected void prepareMsg(IM im) {
		attachAtIds(im);
		attachQuote(im);
		attachAnonymousInfo(im);
	}

	@Override
	protected void buildMenuExtra2(LikePopupHelper.PopupBuilder builder, IM msg) {
		super.buildMenuExtra2(builder, msg);
	}

	protected void onVideoPrivacyChanged() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 10000:

			String name = data.getStringExtra("RETURN_KEY_SELECTED_NAME");
			long uid = data.getLongExtra("RETURN_KEY_SELECTED_ID", 0);
			if (!TextUtils.isEmpty(name)) {
				if (uid == -20L) {
					insertAtPerson(name, uid, true);
				} else {
					insertAtPerson(name, uid, true);
				}
			}
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		if (info == null) {
			info = (AdapterView.AdapterContextMenuInfo) contextMenuInfo;
		}
		int position = info.position;

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resetHighLightFlags();
		TimerManager.getInstance(activity).setListener("" + imGroupId, this);
		TimerManager.getInstance(activity).setListener(imGroupId + "_ban", this);
	}

	@Override
	protected void onDestroy() {
		TimerManager.getInstance(activity).removeListener("" + imGroupId);
		TimerManager.getInstance(activity).removeListener(imGroupId + "_ban");
		resetHighLightFlags();
		super.onDestroy();
		clearHiddenMessages();
	}

	@Override
	public void onEventMainThread(TypedPayload payload) {
		if (payload != null) {
			if (payload.getType() == 1000001
					|| payload.getType() == 1000002) {
				onGroupInfoChanged();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (!pendingAtPersonResult) {
			bottomBar.clearInputFocus();
		}
		pendingAtPersonResult = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshAtPersonBar();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			for (int i = 0; i < fragments.size(); i++) {
				getSupportFragmentManager().putFragment(outState, "saved_fragment_" + i,
						(Fragment) fragments.get(i));
			}
		} catch (Exception e) {
		}
	}

	protected void clearHiddenMessages() {
		ImRequest.exitRoom(imGroupId, null);
	}

	@Override
	protected void destroyChat() {
		super.destroyChat();
		GroupApplication.getInstance().getMessageCounter().clearImUnreadCount(this, toAccountId, imGroupId,
				getRoomType());
		NoticeManager.getInstance().removeByParentAndChild("" + imGroupId, null);
	}

	@Override
	public void onTick(String taskId, long remainingSeconds) {
		// Ticks of the send-rate timer and of "_ban" re-run the ban check, and they do so on the
		// UI thread.
		if (taskId.equals("" + imGroupId) || taskId.equals(imGroupId + "_ban")) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					applyChatBan(taskId);
				}
			});
		}
	}

	@Override
	protected void onChatPaused() {
		SceneController.getInstance(AccountManager.getInstance().getAccountId()).pause(ImChatHelper.buildRoomKey(imGroupId));
	}

	@Override
	public void initLayout() {
		eventBus.register(this);
	}

	@Override
	public void onEventMainThread(Intent intent) {
		super.onEventMainThread(intent);
		if (intent == null) {
			return;
		}

		long roomId = intent.getLongExtra("roomId", 0);
		if (roomId != 0 && roomId != imGroupId) {
			return;
		}

		String action = intent.getAction();
		if ("SelectPersonToRecommendAct_INTENT_SEND_LEAVE_MSG".equals(action)) {
			String msg = intent.getStringExtra("KEY_LEAVE_MSG");
			buildTextIm(msg);
		}

		if ("SelectPersonToRecommendAct_INTENT_SEND_PERSON_CARD".equals(action)) {
			// 发送名片
			CloudContact contact = (CloudContact) intent.getSerializableExtra("KEY_CONTACT");
			sendPersonCard(contact);
		}

		if ("TalkGroupIMSettingAct_INTENT_UPDATE_VIDEO_CHAT_PRIVACY".equals(action)) {
			onVideoPrivacyChanged();
		}

		if ("com.calnonia.lx.help.group.ACTION_NEW_GROUP_NOTICE".equals(action)) {
			loadNotices(false);
		}

		if ("com.calnonia.action.ACTION_APP_IN_BACKGROUND".equals(action)) {
			ImRequest.leaveRoom(chatGroup.getId(), null);
			Logger.info("skip", "APP切到后台了");
		}

		if ("com.calnonia.action.ACTION_APP_IN_FOREGROUND".equals(action)) {
			if (ImRequest.lastActiveRoomId != 0) {
				ImRequest.enterRoom(chatGroup.getId(), ImRequest.lastActiveRoomId, null);
			}

			Logger.info("skip", "APP切到前台了");
		}

		if ("com.calnonia.lx.help.group.ACTION_UPDATE_BOTTOM_IM_BAR_DISCUSS_INFO".equals(action)) {
			long discussId = intent.getLongExtra("discussId", 0L);
			if (discussId != 0) {
				onDiscussUpdated(chatGroup.findDiscuss(discussId));
			}
		}

		if ("com.calnonia.lx.help.group.ACTION_RECEIVE_AT_PERSON_WITH_CONTACT_INFO".equals(action)) {
			if (!canReceiveAtPerson()) {
				return;
			}
			String name = intent.getStringExtra("name");
			long accountId = intent.getLongExtra("accountId", 0);
			if (accountId != 0) {
				insertAtPerson(name, accountId, false);
			}
		}

		if ("com.calnonia.lx.help.group.ACTION_GROUP_VOTE_START_SUCCEED".equals(action)) {
			String title = intent.getStringExtra("title");
			String selections = intent.getStringExtra("selections");
			long voteId = intent.getLongExtra("id", 0);
			sendVoteCard(voteId, title, selections);
		}

		if ("com.calnonia.calendar.action.im.quit.hide.name".equals(action)) {
			disableHideName();
		}

		if ("com.calnonia.calendar.action.im.hide.name".equals(action)) {
			String hideFlagKey = CacheKeys.groupKey(imGroupId, "KEY_GROUP_HIDE_FLAG");
			int hideFlag = PrefUtils.get(hideFlagKey, Integer.class, 1);

			requestAnonymousIdentity();
		}

		if ("com.calnonia.lx.help.group.ACTION_RECEIVE_AT_PERSON".equals(action)) {
			refreshAtPersonBar();
		}

		if ("com.calnonia.calendar.action.im.location".equals(action)) {
			if (!isTopActivity()) {
				return;
			}
		}

		if ("com.calnonia.socialconnect.ACTION_FINISH_GROUP_CHAT_DETAIL_ACT".equals(action)) {
			finish();
		}

		if ("com.calnonia.help.action.hide.bottom.bar".equals(action)) {
			bottomBar.toggleSoftInput(false); // 隐藏键盘
			bottomBar.hideFunctionBoard2(); // 隐藏发送面板
			bottomBar.hideFrameBoard(); // 隐藏动画面板
			bottomBar.hideVoiceBoard(); // 隐藏录音按钮
		}

		if ("com.calnonia.help.action.update.group.info".equals(action)) {
			reloadGroupInfo();
			refreshTitle();
		}

		if ("com.calnonia.action.send.im.data.set.change".equals(action)) {
			adapter.notifyDataSetChanged();
			onSendDataChanged();
		}

		if ("com.calnonia.action.kick.by.master".equals(action)) {
			showKickedDialog();
		}

		if ("com.calnonia.action.chat.group.dismiss".equals(action)) {
			showGroupDismissedDialog();
		}
	}

	/**
	 * The dialog cannot be cancelled, and dismissing it finishes the activity.
	 */
	protected void showKickedDialog() {
		Dialog dialog = new InputDialog.Builder(this).setMessage("你已被踢出该群").setCancelHidden(true).create();
		dialog.setCancelable(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * Request code 10000 matches onActivityResult. Privacy 6 marks the group as a private talk
	 * group for the selector.
	 */
	protected void openAtPersonSelect() {
		Intent intent = new Intent(activity, SelectAtPersonListAct.class);
		intent.putExtra("SelectAtPersonListAct_BUNDLE_KEY_HOME_ID", imGroupId);
		intent.putExtra("SelectAtPersonListAct_BUNDLE_KEY_IS_PRIVATE_TALK_GROUP", getPrivacy2() == 6);
		ActivityLauncher.startActivityForResultCustomAnim(activity, intent, 10000, R.anim.anim_at_act_enter, 0);
		pendingAtPersonResult = true;
	}

	protected abstract int getPrivacy2();

	public void showAtPersonBar(SpannableStringBuilder sb, NoticeManager.NoticeItem item) {
		if (atPersonBar != null) {
			atPersonBar.bind(sb, item);
		}
	}

	/**
	 * Only at pager index 111 can the current fragment consume the back press. In every other case
	 * the base handling runs.
	 */
	@Override
	protected boolean handleBackInput() {
		if (this.pager != null && this.pager.getCurrentFragmentIndex() == 111) {
			if (this.pager.currentFragmentHandlesBack()) {
				return true;
			}

			return super.handleBackInput();
		}

		return super.handleBackInput();
	}

	public void clearAtPersonBar() {
		if (atPersonBar != null) {
			atPersonBar.hide();
		}
	}

	/**
	 * Uses the same room and sub-room key as onCloseClick, then shows the entry or hides the bar.
	 */
	protected void refreshAtPersonBar() {
		NoticeItem noticeItem = NoticeManager.getInstance().findEntry(imGroupId + "", getSubRoomKey());
		if (noticeItem == null) {
			clearAtPersonBar();
		} else {
			showAtPersonBar(buildAtSpannable(noticeItem), noticeItem);
		}
	}

	@Override
	protected boolean canSendMessage() {
		if (chatGroup == null) {
			return true;
		}

		if (chatGroup.getMemberAdminFlag(myAccountId) == 0) {
			String key = imGroupId + "";
			long remained = TimerManager.getInstance(activity).getRemainingTime(key);
			if (remained > 0 && chatGroup.getMemberAdminFlag(myAccountId) == 0) {
				Logger.warn(activity, "发言太频繁，请" + (remained / 1000 + 1) + "秒后重试");
				return false;
			}
		}

		return true;
	}

	@Override
	protected void onChatResumed() {
		if (imGroupId == 0) {
			return;
		}

		// 进入场景
		SceneController.getInstance(AccountManager.getInstance().getAccountId()).enter(ImChatHelper.buildRoomKey(imGroupId));
	}

	/**
	 * talkCellLayout is detached so the chat fragment can show it, and initBeforePager runs after
	 * that. Restored fragments are reused, and only tab 0 gets the layout and bottom bar again.
	 * New tabs are made by index: 0 is chat, 1 is the home list, 2 is local records with delayed
	 * load, indices 111 to 114 have their own fragments, and any other index gets a
	 * SampleFragment. Pass-through is set before setFragments.
	 */
	protected void initPagers(Bundle savedState) {
		talkCellLayout = (ViewGroup) findView(R.id.im_cell_talk);
		ViewGroup talkCellLayoutParent = (ViewGroup) talkCellLayout.getParent();
		talkCellLayoutParent.removeView(talkCellLayout);
		initBeforePager();

		pager = (CusTopSelectionPager) findView(R.id.CusTopSelectionPager);
		pager.setVisibility(View.VISIBLE);
		pager.setSelectorTitle(tabTitles);
		pager.setIndicatorEnabled(true);
		pager.setPagerNameVisible(false);
		pager.setFillStrategy(CusTopSelectionPager.FillStrategy.MONO_SPACE);
		pager.setItemsCountOneScreenInMonoSpaceMode(tabTitles.length);
		pager.setLinearSelectorStyle(1);
		pager.setIndexDefault(defaultIndex);

		for (int i = 0; i < tabTitles.length; i++) {
			LazyFragment fragment;
			if (savedState != null) {
				fragment = (LazyFragment) getSupportFragmentManager().getFragment(savedState,
						"saved_fragment_" + i);
				if (i == 0) {
					ImRootFragment imRootFragment = (ImRootFragment) fragment;
					imRootFragment.showSingleView(talkCellLayout);
					imRootFragment.setBottomBar(bottomBar);
				}
			} else {
				if (i == 111) {
					fragment = new FaceChatVideoListFragment();
					((FaceChatVideoListFragment) fragment).setHomeArgs(imGroupId, getPrivacy(), toAccountId);
					((FaceChatVideoListFragment) fragment).loadHomeInfo();
					Bundle b = new Bundle();
					b.putLong("roomId", imGroupId);
					b.putInt("privacy", getPrivacy2());
					fragment.setArguments(b);
				} else {
					if (i == 0) {
						fragment = new ImRootFragment();
						Bundle b = new Bundle();
						b.putLong("roomId", imGroupId);
						fragment.setArguments(b);
						((ImRootFragment) fragment).showSingleView(talkCellLayout);
						((ImRootFragment) fragment).setBottomBar(bottomBar);
					} else if (i == 1) {
						fragment = new HomeRmsgListFragment();
						Bundle b = new Bundle();
						b.putLong("BUNDLE_HOME_ID", imGroupId);
						fragment.setArguments(b);
					} else if (i == 2) {
						fragment = new LocalRecordFragment();
						Bundle b = new Bundle();
						b.putBoolean("BUNDLE_NEED_DELAY_LOAD", true);
						b.putBoolean("BUNDLE_IM_INNER_PAGE", true);
						b.putLong("BUNDLE_HOME_ID", imGroupId);
						fragment.setArguments(b);
					} else if (i == 112) {
						fragment = new BestImListFragment();
						Bundle b = new Bundle();
						b.putLong("roomId", imGroupId);
						b.putInt("privacy", getPrivacy2());
						fragment.setArguments(b);
					} else if (i == 113) {
						fragment = new CommentListFragment();
						Bundle b = new Bundle();
						b.putLong("roomId", imGroupId);
						b.putInt("privacy", getPrivacy2());
						fragment.setArguments(b);
					} else if (i == 114) {
						fragment = new RelativeHomeListFragment();
						Bundle b = new Bundle();
						b.putLong("roomId", imGroupId);
						b.putInt("privacy", getPrivacy2());
						fragment.setArguments(b);
					} else {
						fragment = new SampleFragment();
					}
				}
			}

			fragment.setTitle(tabTitles[i]);
			fragments.add(fragment);
		}

		setupPassThrough();
		pager.setFragments(this, fragments);

		onGroupInfoChanged();
	}

	/**
	 * Undoes the anonymous-mode changes from requestAnonymousIdentity: it turns the state off,
	 * restores the buttons and voice mode, and resets the background, topbar and adapter.
	 */
	protected void disableHideName() {
		ImState.getInstance().setEnabled(false);

		bottomBar.buildMoreButtons();
		bottomBar.buildFunctionPanels();
		bottomBar.showVoiceModeButton();
		talkCellLayout.setBackgroundResource(R.color.public_bgd);
		adapter.notifyDataSetChanged();
		topbar.reset();
		bottomBar.setAnonymous(false);
	}

	@Override
	protected void clearUnreadState() {
		SceneController.getInstance(AccountManager.getInstance().getAccountId()).leave(ImChatHelper.buildRoomKey(imGroupId));
	}

	@Override
	protected void clearUnreadCount() {
		super.clearUnreadCount();
		GroupApplication.getInstance().getMessageCounter().clearImUnreadCountAsync(this, toAccountId, imGroupId,
				getRoomType());
	}

	@Override
	protected void sendIm(IM im) {
		super.sendIm(im);
	}

}
