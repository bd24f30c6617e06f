/*
 * Drives a group chat settings screen whose switches and rows mirror one group's state and send
 * changes back. readIntentExtras must have run first, because it fills accountId, roomId and
 * imSettings; initViews then binds each bar into viewHolder under an integer key and calls
 * loadHomeInfo, which resolves homeInfo and triggers refreshAllViews. Each refresh reads from one
 * of three places: the homeInfo model, the account's conversation row in a content provider, or a
 * comma-separated id list in per-user settings. Switch changes arrive in onCheckChanged and row
 * taps arrive in onClick; results returned from edit screens arrive in onActivityResult. Changes
 * are announced to other screens by posting Intents on eventBus, and onEventMainThread reacts to
 * group updates, kicks and the background-chosen event.
 */
package com.calnonia.socialconnect.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.settings.CacheKeys;
import app.settings.SettingManager;
import logging.Logger;
import analytics.Analytics;
import account.AccountManager;

import com.calnonia.core.controller.ViewHolder;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.SwitchButton;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ConversationUris;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImContract;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.ContactApplyHelper;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.GroupReportModel;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class TalkGroupIMSettingAct extends AbsBaseActivity implements View.OnClickListener, CusSettingBar.CheckChangeListener {
    /**
     * Integer keys stand in for views here: 4 name, 7 mute, 9 message type, 11 nickname, 13 show
     * member names, 15 search, 16 clear history, 17 report, 18 quit button, 19 save to book, 1000
     * topbar.
     */
    protected ViewHolder viewHolder = new ViewHolder();
    protected InputMethodManager inputMethodManager;
    /**
     * Set once in readIntentExtras from AccountManager; used together with the group id as the
     * where arguments for every conversation-table query and update.
     */
    protected long accountId;
    /**
     * Read from the ARG_ROOM_ID extra, or 0 when the extra is absent; used to look the group up
     * and as the group id passed to quitGroup.
     */
    protected long roomId;
    /**
     * Per-account settings; the key from CacheKeys.showNickNameKey holds the comma-separated ids
     * of groups whose member nicknames are hidden.
     */
    protected SettingManager imSettings;
    /**
     * Null until loadHomeInfo resolves it; almost every refresh and click handler dereferences it
     * without a check.
     */
    protected VirtualHomeInfo homeInfo;
    private int flag = 0;
    /**
     * Makes the member refresh on the HomeRefController path in loadHomeInfo happen only on the
     * first load.
     */
    private boolean firstLoad = true;
    private ArrayList<VirtualHomeMember> memberList = new ArrayList();
    /**
     * This bar and the next one are found directly rather than through viewHolder, so onClick and
     * onCheckChanged identify them by these field references.
     */
    protected CusSettingBar chatBgBar;
    protected CusSettingBar faceChatTopBar;


    private void refreshHeader() {
    }

    /**
     * The only refresh that tolerates a null homeInfo; it leaves the switch untouched in that
     * case.
     */
    private void refreshMuteBar() {
        if (this.homeInfo == null) {
            return;
        } else {
            ((CusSettingBar) viewHolder.getView(7)).setCheckBoxState(this.homeInfo.isMute());
        }
    }

    private void refreshMemberViews() {

    }

    private void refreshBackgroundBar() {

    }

    /**
     * Shows this account's alias inside the group, or the account user name when the alias is null
     * or empty; onClick for key 11 and request 1001 use the same fallback.
     */
    private void refreshNicknameBar() {
        CusSettingBar bar = viewHolder.getTypedView(11, CusSettingBar.class);
        String nickname = PrivateQuanController.loadForAccount(AccountManager.getInstance().getAccountId()).getMemberAlias(homeInfo, AccountManager.getInstance().getAccountId());
        bar.setTailText(TextUtils.isEmpty(nickname) ? AccountManager.getInstance().getUserName() : nickname);
    }

    private void refreshGroupNameBar() {

    }

    private void refreshQrcodeBar() {

    }

    private void refreshNoticeBar() {

    }

    /**
     * Hides the report row for the group's creator and shows it to everyone else.
     */
    private void refreshReportBar() {
        //如果自己是创建者，不显示举报按钮
        if (homeInfo.isCreator()) {
            viewHolder.getView(17).setVisibility(View.GONE);
        } else {
            viewHolder.getView(17).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors the model's saved-to-contacts flag onto switch 19.
     */
    private void refreshSaveToBookBar() {
        CusSettingBar bar = viewHolder.getTypedView(19, CusSettingBar.class);
        bar.setCheckBoxState(homeInfo.isSaveToBook());
    }

    /**
     * 聊天置顶
     */
    protected void refreshTopFaceChat() {
        // The where clause matches the row for this account and this group. When the first row's
        // top_face_chat is 1 the bar is checked, and any other value unchecks it. When no row
        // exists the bar keeps its current state. getColumnIndexOrThrow throws
        // IllegalArgumentException if the column is absent.
        String[] whereArgs = new String[]{accountId + "", homeInfo.getId() + ""};
        Cursor cursor = activity.getContentResolver().query(ConversationUris.getConversationUri(activity),
                null,
                "accountid =? and (imgroupid =? )", whereArgs, null);
        // The cursor is closed after this branch, whether or not it is empty.
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            int top = cursor.getInt(cursor.getColumnIndexOrThrow("top_face_chat"));
            if (top == 1) {
                faceChatTopBar.setCheckBoxState(true);
            } else {
                faceChatTopBar.setCheckBoxState(false);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    protected void initViews(View contentView) {
        // Views must be registered before anything reads them by key, and the refresh methods read
        // them by key.
        viewHolder.setView(findView(R.id.group_disturb_frame), 7);
        viewHolder.setView(findView(R.id.group_send_top_frame), 9);
        viewHolder.setView(findView(R.id.group_search_history_frame), 15);
        viewHolder.setView(findView(R.id.button), 18);
        viewHolder.setView(findView(R.id.group_report_frame), 17);
        viewHolder.setView(findView(R.id.group_save_to_book_frame), 19);
        //显示群昵称蓝
        viewHolder.setView(findView(R.id.group_display_member_name_frame), 13);
        viewHolder.setView(findView(R.id.group_clear_history_frame), 16);
        viewHolder.setView(findView(R.id.nick_name_frame), 11);
        viewHolder.setView(findView(R.id.quan_name_frame), 4);
        // Taps on these keys are routed to onClick.
        viewHolder.setClickListeners(this, 17, 4, 15, 18, 2, 16, 11);

        // Toggles on bars 7, 9, 19 and 13, and on faceChatTopBar, are routed to onCheckChanged,
        // which tells them apart by view identity.
        viewHolder.getTypedView(7, CusSettingBar.class).setCheckBoxStateChangeListener(this);
        viewHolder.getTypedView(9, CusSettingBar.class).setCheckBoxStateChangeListener(this);
        viewHolder.getTypedView(19, CusSettingBar.class).setCheckBoxStateChangeListener(this);
        viewHolder.getTypedView(13, CusSettingBar.class).setCheckBoxStateChangeListener(this);
        chatBgBar = (CusSettingBar) findViewById(R.id.group_chat_bg_frame);
        chatBgBar.setOnClickListener(this);
        faceChatTopBar = (CusSettingBar) findViewById(R.id.group_send_face_chat_top_frame);
        faceChatTopBar.setCheckBoxStateChangeListener(this);
        viewHolder.setView(findView(R.id.topbar), 1000);

        // Runs last, because loading may refresh every bar bound above.
        loadHomeInfo();
    }

    /**
     * Picks the action label from privacy and follow state. Privacy 0 with onlyFollow gives the
     * unfollow label; privacy 0 with isStrange gives the follow label; privacy 0 otherwise gives
     * quit; any other privacy gives delete-and-quit. onClick for key 18 branches in the same
     * order.
     */
    protected void refreshQuitButton() {
        if (homeInfo.getPrivacy() == 0 && homeInfo.onlyFollow()) {
            viewHolder.getTypedView(18, TextView.class).setText("取消关注");
        } else if (homeInfo.getPrivacy() == 0 && homeInfo.isStrange()) {
            //只是看看的情况 按钮会变成“关注”
            viewHolder.getTypedView(18, TextView.class).setText("关注");
        } else if (homeInfo.getPrivacy() == 0) {
            viewHolder.getTypedView(18, TextView.class).setText("退出");
        } else {
            viewHolder.getTypedView(18, TextView.class).setText("删除并退出");
        }

    }

    /**
     * Same conversation-row lookup as refreshTopFaceChat, but reads the type column: 1 checks
     * switch 9, any other value unchecks it, and a missing row leaves it unchanged.
     */
    protected void refreshMsgTypeBar() {
        CusSettingBar bar = viewHolder.getTypedView(9, CusSettingBar.class);
        String[] whereArgs = new String[]{accountId + "", homeInfo.getId() + ""};
        Cursor cursor = activity.getContentResolver().query(ConversationUris.getConversationUri(activity)
                , null,
                "accountid =? and (imgroupid =? )", whereArgs, null);
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            int type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
            if (type == 1) {
                bar.setCheckBoxState(true);
            } else {
                bar.setCheckBoxState(false);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 显示群昵称
     */
    protected void refreshShowNameBar() {
        // The stored list holds the groups that hide member names, so the switch is checked when
        // this group's id is absent. Example: stored "12,34" with group id 34 splits to
        // ["12","34"], the id matches, and the switch is unchecked; with group id 56 it is
        // checked. An empty string splits to [""], so nothing matches.
        CusSettingBar bar = viewHolder.getTypedView(13, CusSettingBar.class);
        String key = CacheKeys.showNickNameKey();
        String showName = imSettings.getStringOrDefault(key, "");
        if (Arrays.asList(showName.split(",")).contains(homeInfo.getId() + "")) {
            bar.setCheckBoxState(false);
        } else {
            bar.setCheckBoxState(true);
        }
    }

    /**
     * Falls back to a fixed placeholder label when the real name is null or empty.
     */
    protected void checkRealName() {
        String realName = homeInfo.getRealName();
        viewHolder.getTypedView(4, CusSettingBar.class).setTailText(TextUtils.isEmpty(realName) ? "未命名" : realName);
    }

    /**
     * Only the back action does anything: it finishes this screen. The middle and right callbacks
     * are empty.
     */
    protected void initTopbar() {
        Topbar topbar = viewHolder.getTypedView(1000, Topbar.class);
        topbar.setTitleAndVisibility("聊天设置", true, false, false);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                TalkGroupIMSettingAct.this.finish();
            }

            @Override
            public void onRightClick(View v) {
            }
        });
    }


    /**
     * Resolves homeInfo in one of three ways. If HomeRefController holds the room, it is used
     * directly; this path sets up the topbar but does not itself call refreshAllViews. Otherwise,
     * when nothing is loaded yet, the group is fetched asynchronously. Otherwise the cached copy
     * for the current id is re-read and the views are refreshed.
     */
    protected void loadHomeInfo() {
        if (HomeRefController.getInstance().containsHome(roomId)) {
            homeInfo = HomeRefController.getInstance().getHome(roomId);
            initTopbar();

            // The member refresh is requested only once per screen, not on each reload triggered
            // by update events.
            if (firstLoad) {
                firstLoad = false;
                PrivateQuanController.getInstance().refreshMembers(homeInfo, null);
            }
        } else {
            if (homeInfo == null) {
                // Every non-empty callback stores the model, then redraws the topbar and all
                // views. onEmpty does nothing, so homeInfo stays null. onError shows a toast and
                // closes the screen.
                EntityCacheController.getInstance().fetchModel(VirtualHomeInfo.class, roomId, false, new EntityCacheController.EntityCallback() {
                    @Override
                    public void onEmpty() {
                    }

                    @Override
                    public void onModel(AbsModel result, boolean fromCache, JSONObject allResult) {
                        this.handleLoaded((VirtualHomeInfo) result, fromCache, allResult);
                    }

                    @Override
                    public void onError(String errorCode) {
                        Logger.show(activity, "获取信息失败");
                        finish();
                    }

                    @Override
                    public void onModelUpdated(AbsModel result) {
                        this.handleCached((VirtualHomeInfo) result);
                    }

                    public void handleLoaded(VirtualHomeInfo result, boolean fromCache, JSONObject allResult) {
                        TalkGroupIMSettingAct.this.homeInfo = result;
                        initTopbar();
                        refreshAllViews();
                    }

                    public void handleCached(VirtualHomeInfo result) {
                        TalkGroupIMSettingAct.this.homeInfo = result;
                        initTopbar();
                        refreshAllViews();
                    }
                });
            } else {
                // Re-reads by the loaded model's id, not by roomId, so any update already stored
                // in the entity cache is picked up.
                homeInfo = EntityCacheController.getInstance().getCachedModel(VirtualHomeInfo.class, homeInfo.getId());
                initTopbar();
                refreshAllViews();
            }
        }
    }


    /**
     * Returns empty here, so the QR-code branch of onClick always opens the group QR screen;
     * subclasses can override it to return a title instead.
     */
    protected String getRoomTitle() {
        return "";
    }


    /**
     * Empty hook that quitGroup calls after local records are deleted and before the group is
     * removed from the account's list.
     */
    protected void onQuitFinished() {

    }


    /**
     * id is the conversation row's _id, or 0 when no row was found; groupId is the group itself.
     * Nothing local changes until the server reports success, and on failure the error text is
     * shown.
     */
    protected void quitGroup(final long id, final long groupId) {
        Analytics.getInstance().onEvent_Deprecated("clk_friend_quit");
        showWaitDialog();

        ContactHelper.quitHome(groupId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String errMsg) {
                dismissTipDialogSafely();
                Logger.show(activity, errMsg + "");
            }

            @Override
            public void onSuccess(Object tag, JSONObject result) {
                dismissTipDialogSafely();
                // After server success, unread counts are cleared and messages are marked before
                // any rows are removed.
                GroupApplication.getInstance().getMessageCounter().clearImUnreadCount(activity, 0, groupId, 0);

                ImChatHelper.markGroupMessages(activity, 0, groupId, 1);
                //删除会话表
                activity.getContentResolver().delete(ConversationUris.getConversationUri(activity), "_id = ?",
                        new String[]{id + ""});
                activity.getContentResolver().delete(ImContract.getImUri(activity), "groupid = ?",
                        new String[]{id + ""});
                onQuitFinished();
                PrivateQuanController.loadForAccount(accountId).removeHome(groupId);
                // The group id is sent under both the homeId and roomId keys so receivers reading
                // either key match it.
                Intent intent = new Intent("com.calnonia.socialconnect.ACTION_FINISH_GROUP_CHAT_DETAIL_ACT");
                intent.putExtra("homeId", groupId);
                intent.putExtra("roomId", groupId);
                eventBus.post(intent);
                finish();
            }
        });
    }

    /**
     * Requires homeInfo to be non-null, since most of these methods dereference it. Each step only
     * updates its own bar, so the order matters only for what is drawn first.
     */
    protected void refreshAllViews() {
        refreshHeader();
        refreshMsgTypeBar();
        refreshTopFaceChat();
        refreshShowNameBar();
        checkRealName();
        refreshNicknameBar();
        refreshMemberViews();
        refreshQrcodeBar();
        refreshNoticeBar();
        refreshGroupNameBar();
        refreshSaveToBookBar();
        refreshBackgroundBar();
        refreshQuitButton();
        refreshReportBar();
        refreshMuteBar();
    }

    /**
     * Paired with registerEvents, so this screen stops receiving posted Intents once it is
     * released.
     */
    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    /**
     * Dispatches on the identity of the toggled bar. The checks are separate ifs, but a given bar
     * matches at most one of them.
     */
    @Override
    public void onCheckChanged(CusSettingBar settingBar, SwitchButton button, boolean isChecked) {

        if (settingBar == viewHolder.getView(7)) {
            //群消息免打扰设置
            final CusSettingBar muteBar = (CusSettingBar) viewHolder.getView(7);
            // The server is the source of truth. On success the model flag is updated; on failure
            // the switch is flipped back so the UI matches the unchanged state.
            ImRequest.ImCallback callback = new ImRequest.ImCallback() {
                @Override
                public void onSuccess(Object tag, JSONObject all) {
                    WidgetUtil.toggleHomeFlag(homeInfo, isChecked);
                }

                @Override
                public void onFailure(Object tag, String errMsg) {
                    Logger.show(activity, errMsg);
                    muteBar.setCheckBoxState(!isChecked);
                }
            };
            // Sends 3 to mute the group and 1 to unmute it.
            ContactHelper.setHomeMsgFlag(homeInfo.getId(), isChecked ? 3 : 1, callback);
        }
        if (settingBar == faceChatTopBar) {
            //置顶聊天
            saveTopFaceChat(isChecked);
        }
        // Edits the hidden-names id list in place. Example: stored "" and unchecking group 34
        // seeds "34"; the id is then present and unchecked, so nothing is added and "34" is saved.
        // Stored "12,34" and checking group 34 removes "34", and "12" is saved.
        if (settingBar == viewHolder.getView(13)) {
            //显示成员昵称
            String raw = CacheKeys.showNickNameKey();
            String rawGroup = imSettings.getStringOrDefault(raw, "");
            if (TextUtils.isEmpty(rawGroup)) {
                if (!isChecked) {
                    //当字符串为空时，而这个群隐藏了昵称要隐藏这个群的ID也要加进去，评估 如果是正常的第一个群就会变成单纯这个群ID
                    rawGroup = rawGroup + homeInfo.getId();
                }
            }
            List<String> groupIds = Arrays.asList(rawGroup.split(","));
            // Copied into an ArrayList because the list from Arrays.asList has a fixed size, and
            // remove or add on it would throw UnsupportedOperationException.
            ArrayList myList = new ArrayList<String>(groupIds);
            if (myList.contains(homeInfo.getId() + "")) {
                if (isChecked) {
                    //要显示
                    myList.remove(homeInfo.getId() + "");
                }
            }
            if (!myList.contains(homeInfo.getId() + "")) {
                if (!isChecked) {
                    myList.add(homeInfo.getId() + "");
                }
            }
            String str = StringUtil.joinWithComma(myList);

            imSettings.putString(activity, raw, str);
            // The new visibility is broadcast so open chat views can redraw member names without
            // re-reading settings.
            Intent intent = new Intent("com.calnonia.lx.help.group.ACTION_UPDATE_SHOW_NAME");
            intent.putExtra("showName", isChecked);
            eventBus.post(intent);
        }
        // Saving to and removing from contacts are both server calls. On success the model flag
        // and a list-change broadcast follow; on failure the switch is flipped back.
        if (settingBar == viewHolder.getView(19)) {
            //保存到通讯录
            if (isChecked) {
                //保存到通讯录
                ContactHelper.saveToBook(homeInfo.getId() + "", new ImRequest.ImCallback() {
                    @Override
                    public void onSuccess(Object tag, JSONObject all) {
                        homeInfo.setSaveToBook(isChecked);
                        Intent intent = new Intent("com.calnonia.lx.help.group.ACTION_SAVE_TO_BOOK_LIST_CHANGE");
                        eventBus.post(intent);
                    }

                    @Override
                    public void onFailure(Object tag, String errMsg) {
                        Logger.showText(errMsg);
                        settingBar.setCheckBoxState(!isChecked);
                    }
                });
            } else {
                //移除通讯录
                ContactHelper.removeFromBook(homeInfo.getId() + "", new ImRequest.ImCallback() {
                    @Override
                    public void onSuccess(Object tag, JSONObject all) {
                        homeInfo.setSaveToBook(isChecked);
                        Intent intent = new Intent("com.calnonia.lx.help.group.ACTION_SAVE_TO_BOOK_LIST_CHANGE");
                        eventBus.post(intent);
                    }

                    @Override
                    public void onFailure(Object tag, String errMsg) {
                        Logger.showText(errMsg);
                        settingBar.setCheckBoxState(!isChecked);
                    }
                });
            }


        }
        // The message type is only written to the local conversation row; no server call is made.
        if (settingBar == viewHolder.getView(9)) {
            saveMsgType(isChecked);
        }
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        // Fills the identity and settings fields that loadHomeInfo and the conversation queries
        // depend on, so it must run before initViews.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        accountId = AccountManager.getInstance().getAccountId();
        roomId = getIntent().getLongExtra("ARG_ROOM_ID", 0);
        imSettings = SettingManager.loadForUser(activity, accountId);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_talk_group_setting;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result is ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1000) {
            final String result = data.getStringExtra("return_value");
            // The rename goes to the server only when the returned name is non-empty and differs
            // from the current one. On success the model is updated, the home list is saved, the
            // update is broadcast and the name bar is redrawn.
            if (!TextUtils.isEmpty(result) && !homeInfo.getName().equals(result)) {
                showWaitDialog();
                ContactHelper.updateHomeName(homeInfo.getId(), result, new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object tag, String errMsg) {
                        dismissTipDialogSafely();
                        Logger.show(activity, errMsg + "");
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject jsonObject) {
                        dismissTipDialogSafely();
                        homeInfo.setName(result);
                        PrivateQuanController.saveHomeList();
                        PrivateQuanController.loadForAccount(accountId).broadcastGroupUpdate(homeInfo.getId());
                        checkRealName();
                    }
                });
            }
        }
        // Handles the nickname editor launched from onClick for key 11. It compares the result
        // with the same alias-or-username value that was shown, so an unchanged value makes no
        // request.
        if (requestCode == 1001) {
            final String result = data.getStringExtra("return_value");
            String nickname = PrivateQuanController.loadForAccount(AccountManager.getInstance().getAccountId()).getMemberAlias(homeInfo, AccountManager.getInstance().getAccountId());
            String result2 = TextUtils.isEmpty(nickname) ? AccountManager.getInstance().getUserName() : nickname;
            if (!result2.equals(result)) {
                Analytics.getInstance().onEvent_Deprecated("clk_friend_settings_alias");
                showWaitDialog();
                ContactApplyHelper.updateGroupNickname(
                        homeInfo.getId(),
                        result, new ImRequest.ImCallback() {
                            @Override
                            public void onFailure(Object tag, String errMsg) {
                                dismissTipDialogSafely();
                                Logger.showText(errMsg);
                            }

                            @Override
                            public void onSuccess(Object tag, JSONObject jsonObject) {
                                // The member record is updated before the bar is redrawn, then
                                // other IM views are told to reload their data.
                                updateNickname(result);
                                dismissTipDialogSafely();
                                refreshNicknameBar();
                                eventBus.post(new Intent("com.calnonia.lx.help.group.ACTION_UPDATE_IM_DATA_SET"));
                            }
                        });
            }
        }
    }


    /**
     * Writes the alias into the nickname map of the first member whose account id matches the
     * current account, keyed by group id, and schedules a cache save. If no member matches,
     * nothing changes.
     */
    protected void updateNickname(String result) {
        for (int i = 0; i < homeInfo.getMemberList().size(); i++) {
            VirtualHomeMember member = homeInfo.getMemberList().get(i);
            if (member.getAccountId() == AccountManager.getInstance().getAccountId()) {
                member.getProfileSimple().getNicknameJsonMap().put(homeInfo.getId(), result);
                EntityCacheController.scheduleSave();
                return;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches taps by view identity. Each branch either opens another screen or starts a
        // server action.
        if (view == chatBgBar) {
            Intent intent = new Intent(activity, IMSelectChatBackgroundAct.class);
            intent.putExtra("homeId", roomId);
            ActivityLauncher.startActivityWithAnim(activity, intent);
        }
        if (view == viewHolder.getView(16)) {

            // A one-item menu. For groups with privacy 0 the history is cleared on the server
            // first and locally only after success; for other groups it is cleared locally at
            // once.
            ListMenuDialog menu = new ListMenuDialog(activity,
                    new String[]{"清空聊天记录"},
                    new int[]{-1});
            menu.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
                @Override
                public void onItemSelected(BaseAdapter adapter, int index) {
                    if (homeInfo.getPrivacy() == 0) {
                        showWaitDialog();
                        ContactHelper.clearHomeChatHistory(homeInfo.getId(), new ImRequest.ImCallback() {
                            @Override
                            public void onFailure(Object tag, String errMsg) {
                                Logger.showText(errMsg);
                                dismissTipDialogSafely();
                            }

                            @Override
                            public void onSuccess(Object tag, JSONObject jsonObject) {
                                ImChatHelper.deleteGroupMessages(activity, homeInfo.getId());
                                GroupApplication.getInstance().getMessageCounter().clearImUnreadCount(activity, 0, homeInfo.getId(), 0);
                                Logger.show(activity, "聊天记录已清空");
                                dismissTipDialogSafely();
                            }
                        });
                    } else {
                        ImChatHelper.deleteGroupMessages(activity, homeInfo.getId());
                        GroupApplication.getInstance().getMessageCounter().clearImUnreadCount(activity, 0, homeInfo.getId(), 0);
                        Logger.show(activity, "聊天记录已清空");
                    }

                }
            });
            menu.showAtBottom();
        }

        if (view == viewHolder.getView(7)) {
            //免打扰设置
            Intent intent = new Intent(activity, AllTypeHomeMsgAvoidDisturbSettingAct.class);
            intent.putExtra("homeId", homeInfo.getId());
            intent.putExtra("privacy", homeInfo.getPrivacy());
            ActivityLauncher.startActivityWithAnim(activity, intent);

        }

        if (view == viewHolder.getView(2)) {
            Intent intent = new Intent(activity, TalkGroupAllMembersAct.class);
            intent.putExtra("homeId", homeInfo.getId());
            ActivityLauncher.startActivityWithAnim(activity, intent);
        }
        if (view == viewHolder.getView(4)) {
            Analytics.getInstance().onEvent_Deprecated("clk_friend_edit_name");
            // For privacy 0, members who are not at least managers only get an information dialog;
            // everyone else opens the rename screen.
            if (homeInfo.getPrivacy() == 0 && !homeInfo.isAboveManager()) {
                new InputDialog.Builder(activity).setMessage("只有厅主和管理员可以修改客厅名称")
                        .setCancelHidden(true)
                        .setOkButton("知道了", null)
                        .create().show();
            } else {
                Intent intent = new Intent(activity, EditHomeNameAct.class);
                intent.putExtra("KEY_ORI_NAME", homeInfo.getName());
                intent.putExtra("KEY_HOME_ID", homeInfo.getId());
                intent.putExtra("KEY_HOME_PRIVACY", homeInfo.getPrivacy());
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
        }
        // A non-empty getRoomTitle selects the titled QR screen; otherwise the group QR screen
        // opens. Both receive the group id and privacy.
        if (view == viewHolder.getView(6)) {
            Intent intent;
            if (!TextUtils.isEmpty(getRoomTitle())) {
                intent = new Intent(activity, IMConverValraLiaQrcodeAct.class);
                intent.putExtra("title", getRoomTitle());
            } else {
                intent = new Intent(activity, IMConverGroupQrcodeAct.class);
            }
            intent.putExtra("homeId", homeInfo.getId());
            intent.putExtra("privacy", homeInfo.getPrivacy());
            ActivityLauncher.startActivityWithAnim(activity, intent);
        }
        if (view == viewHolder.getView(11)) {
            String nickname = PrivateQuanController.loadForAccount(AccountManager.getInstance().getAccountId()).getMemberAlias(homeInfo, AccountManager.getInstance().getAccountId());
            // Opens the shared text editor with request code 1001, so its result comes back
            // through onActivityResult.
            ActivityLauncher.startEditForResultWithExtras(this,
                    1001,
                    1,
                    16,
                    "昵称",
                    "昵称",
                    TextUtils.isEmpty(nickname) ? AccountManager.getInstance().getUserName() : nickname,
                    "设置你在" + getGroupLabel() + "里的昵称，这个昵称只会在这个" + getGroupLabel() + "内显示。"
                    , "完成");
        }

        if (view == viewHolder.getView(15)) {
            Analytics.getInstance().onEvent_Deprecated("clk_friend_search_chat");
            //聊天搜索
            Intent intent = new Intent("com.calnonia.action.view");
            Uri uri = Uri.parse("lianxi_ismpbc://search/detail");
            intent.putExtra("imGroupId", roomId);
            intent.putExtra("privacy", homeInfo.getPrivacy());
            intent.setData(uri);
            ActivityLauncher.startActivityWithAnim(this.activity, intent);
        }

        if (view == viewHolder.getView(17)) {
            //举报
            GroupReportModel model = new GroupReportModel();
            model.setHomeId(homeInfo.getId());
            SocialActivityLauncher.openGroupReport(activity, 2, model);
        }
        // Follows the same branch order as refreshQuitButton, so the tap does what the label says:
        // unfollow, confirm-and-quit, or follow.
        if (view == viewHolder.getView(18)) {
            if (homeInfo.getPrivacy() == 0 && homeInfo.onlyFollow()) {
                //如果客厅是开放客厅并且是只关注的，点这个按钮是取关
                ContactHelper.unfollowHome(homeInfo.getId(), new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object tag, String errMsg) {
                        Logger.showText(errMsg);
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject result) {
                        homeInfo.setFollowFlag(0);
                        // Math.max keeps the follower count from going below zero; a count of 0
                        // stays 0.
                        homeInfo.setNewFollowerNum(Math.max(0, homeInfo.getNewFollowerNum() - 1));
                        Intent intent = new Intent("TalkGroupIMSettingAct_INTENT_UNFOLLOW");
                        intent.putExtra("homeId", homeInfo.getId());
                        eventBus.post(intent);
                        eventBus.post(new Intent("ValraLiaFragment_INTENT_REFRESH_DATA"));
                        eventBus.post(new Intent("com.calnonia.help.action.update.group.info"));
                        finish();
                    }
                });
            } else if (homeInfo.getPrivacy() != 0 || !homeInfo.isStrange()) {

                // Index 1 is the confirm item; the first item is explanatory text. On confirm the
                // conversation row's _id is looked up and passed to quitGroup, or 0 when no row
                // exists.
                ListMenuDialog menu = new ListMenuDialog(activity,
                        new String[]{ "退出后不会通知" + getGroupLabel() + "中其他成员，且不会再接受此" + getGroupLabel() + "消息","确定"},
                        new int[]{0, -1}, true);
                menu.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
                    @Override
                    public void onItemSelected(BaseAdapter adapter, int index) {
                        if (index == 1) {
                            String[] whereArgs = new String[]{accountId + "", homeInfo.getId() + ""};
                            Cursor cursor = activity.getContentResolver().query(ConversationUris.getConversationUri(activity),
                                    null,
                                    "accountid =? and (imgroupid =? )", whereArgs, null);
                            if (cursor != null && cursor.getCount() != 0) {
                                cursor.moveToFirst();
                                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                                quitGroup(id, roomId);
                                cursor.close();
                            } else {
                                if (cursor != null) {
                                    cursor.close();
                                }
                                quitGroup(0, roomId);
                            }
                        }
                    }
                });
                menu.showAtBottom();
            } else {
                //开放客厅里只是看看的人，点这个按钮是关注
                ContactHelper.followHome(homeInfo.getId(), new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object tag, String errMsg) {
                        Logger.showText(errMsg);
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject result) {
                        // After following, the model is saved to the entity cache before the
                        // broadcasts so that listeners reloading it see the new follow flag.
                        homeInfo.setFollowFlag(1);
                        homeInfo.setNewFollowerNum(homeInfo.getNewFollowerNum() + 1);
                        EntityCacheController.getInstance().saveHome(homeInfo);
                        eventBus.post(new Intent("com.calnonia.help.action.update.group.info"));
                        eventBus.post(new Intent("TalkGroupIMSettingAct_INTENT_UNFOLLOW"));
                        eventBus.post(new Intent("ValraLiaFragment_INTENT_REFRESH_DATA"));
                        // The screen stays open and is redrawn, so the button changes to unfollow.
                        refreshAllViews();
                    }
                });
            }
        }
    }

    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("com.calnonia.help.action.update.group.info".equals(action)) {
            long groupId = intent.getLongExtra("roomId", 0);
            // A roomId extra of 0 applies the update to any group. Updates are skipped until
            // homeInfo has loaded.
            if (homeInfo != null && (groupId == 0 || groupId == homeInfo.getId())) {
                loadHomeInfo();
                refreshAllViews();
            }
        }
        if ("com.calnonia.ACTION_KICK_FROM_QUAN_ZI".equals(action)) {
            // This local roomId shadows the field, so the field is read as this.roomId. That field
            // is the fallback when homeInfo has not loaded yet.
            long roomId = intent.getLongExtra("roomId", 0);
            if (roomId == (homeInfo != null ? homeInfo.getId() : this.roomId)) {
                finish();
            }
        }
        // Closes this screen after the chat background picker reports that it has finished.
        if ("com.calnonia.lx.help.group.ACTION_CHAT_SET_BG_FINISH".equals(action)) {
            finish();
        }
    }


    @Override
    public void registerEvents() {
        eventBus.register(this);
    }

    /**
     * Writes 1 or 0 into top_face_chat on the matching conversation row; if no row matches, the
     * update changes nothing. The analytics event is logged only when pinning.
     */
    protected void saveTopFaceChat(boolean checked) {
        if (checked) {
            Analytics.getInstance().onEvent_Deprecated("clk_friend_settings_top");
        }
        String[] whereArgs = new String[]{accountId + "", homeInfo.getId() + ""};
        ContentValues contentValues = new ContentValues();
        contentValues.put("top_face_chat", checked ? 1 : 0);
        activity.getContentResolver().update(ConversationUris.getConversationUri(activity), contentValues, "accountid =? and (imgroupid =? )", whereArgs);
    }

    /**
     * Same row update as saveTopFaceChat, but on the type column. Its analytics event uses the
     * same name as pinning.
     */
    protected void saveMsgType(boolean checked) {
        if (checked) {
            Analytics.getInstance().onEvent_Deprecated("clk_friend_settings_top");
        }
        String[] whereArgs = new String[]{accountId + "", homeInfo.getId() + ""};
        ContentValues contentValues = new ContentValues();
        contentValues.put("type", checked ? 1 : 0);
        activity.getContentResolver().update(ConversationUris.getConversationUri(activity), contentValues, "accountid =? and (imgroupid =? )", whereArgs);
    }

    /**
     * The word for group used in the nickname hint and the quit confirmation text; subclasses can
     * override it to change both.
     */
    protected String getGroupLabel() {
        return "群";
    }
}
