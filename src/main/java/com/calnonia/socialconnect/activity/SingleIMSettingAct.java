/*
 * Shows and edits the settings of a one-to-one chat with the account passed in the intent extra
 * ARG_TOACCOUNT_ID. readIntentExtras reads the ids, the channel and the per-user settings, then
 * starts an asynchronous contact query. initViews registers the rows in a ViewHolder under integer
 * keys and calls refreshAll, and a successful query stores the contact and calls refreshAll again.
 * Switch changes arrive in onCheckChanged: do-not-disturb goes to the server, then to a comma list
 * in the settings and an event that refreshes the screen, and pinning writes the conversation
 * provider directly. The event bus is registered in initLayout and released in onReleased.
 */
package com.calnonia.socialconnect.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.controller.ViewHolder;
import com.calnonia.core.filter.AbsFilter;
import com.calnonia.core.model.AIRobotInfo;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.SwitchButton;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.controller.AIRobotMissionManager;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.GroupReportModel;
import com.calnonia.plugin.im.ConversationUris;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.StringUtil;
import app.settings.CacheKeys;
import app.settings.SettingManager;
import app.unreadbadge.SingleChatUnreadCounts;
import logging.Logger;
import analytics.Analytics;
import account.AccountManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class SingleIMSettingAct extends AbsBaseActivity implements View.OnClickListener,
        CusSettingBar.CheckChangeListener {

    /**
     * This is static so the static MyFilter can read it without an activity reference. All
     * instances share it, so each screen sets it again to its own target when it resumes.
     */
    protected static long toAccountId;
    protected InputMethodManager inputMethodManager;
    /**
     * Stays null until the contact query succeeds, so every reader checks it or runs only after
     * that callback.
     */
    protected CloudContact contact;
    /**
     * Logged-in account, used as the accountid column in conversation provider queries and to load
     * per-user settings.
     */
    protected long accountId;
    /**
     * Rows keyed by integers: 5 target info, 6 add others, 7 do-not-disturb, 9 pin, 15 search
     * history, 16 clear history, 17 report, 25 and 26 extra frames, 1000 the top bar; click and
     * switch handlers compare against these by identity.
     */
    private ViewHolder settingItems;
    private View detailsFrame;
    private CusPersonLogoView logoView;
    private CusSettingBar backgroundBar;
    private CusSettingBar aiRobotBar, logoBar;
    private boolean hideFrames = false;
    /**
     * Defaults to 1 when the extra is absent; 0 selects the fans do-not-disturb list and other
     * user-home arguments, and the value is also written as show_flag_new when pinning.
     */
    private int talkChannel = 1;
    /**
     * Per-user settings that hold the comma-separated do-not-disturb lists; loaded in
     * readIntentExtras before any refresh reads it.
     */
    private SettingManager talkConfig;

    /**
     * Hides the AI robot row when no robot info is cached or its card status is 0; otherwise the
     * switch shows on only for status 1.
     */
    private void updateAiRobotVisibility() {
        AIRobotInfo info = AIRobotMissionManager.getInstance().getAiRobotInfo();
        if (info == null || info.getCardStatus() == 0) {
            aiRobotBar.setVisibility(View.GONE);
        } else {
            aiRobotBar.setVisibility(View.VISIBLE);
            aiRobotBar.setCheckBoxState(info.getStatus() == 1);
        }
    }

    /**
     * Outside a group the add-others row is shown unless the target is 9529; in that case
     * visibility is left as initViews set it, which is hidden.
     */
    private void updateAddOthersVisibility() {
        boolean inGroup = ImChatHelper.isInGroup(activity, toAccountId);
        if (!inGroup) {
            if (toAccountId != 9529L) {
                settingItems.getView(6).setVisibility(View.VISIBLE);
            }
        } else {
            settingItems.getView(6).setVisibility(View.GONE);
        }
    }

    /**
     * For target 9527 the logo row replaces the do-not-disturb row; for other targets except 9529
     * the do-not-disturb row is shown, so 9529 keeps the hiding done in initViews.
     */
    private void updateLogoVisibility() {
        if (toAccountId == 9527L) {
            logoBar.setVisibility(View.VISIBLE);
            settingItems.getTypedView(7, CusSettingBar.class).setVisibility(View.GONE);
        } else {
            logoBar.setVisibility(View.GONE);
            if (toAccountId != 9529L) {
                settingItems.getTypedView(7, CusSettingBar.class).setVisibility(View.VISIBLE);
            }
        }
        if (logoBar.getVisibility() != View.VISIBLE) {
            return;
        }
        // Built once and reused on later refreshes: a 30dp square with a 10dp right margin,
        // converted to pixels, placed as the tail view of the logo row.
        if (logoView == null) {
            logoView = new CusPersonLogoView(activity);
            int logoLen = DensityUtil.dpToPx(activity, 30.0F);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(logoLen, logoLen);
            params.rightMargin = DensityUtil.dpToPx(activity, 10.0F);
            logoView.setLayoutParams(params);
            logoBar.setTailAreaView(logoView);
        }
        // Before the query returns, contact is null and the logo stays empty until the success
        // callback's refreshAll.
        if (contact != null) logoView.showContact(contact);
    }

    /**
     * The list holds entries like "SINGLE_CHAT_<id>". With value "SINGLE_CHAT_5,SINGLE_CHAT_12"
     * and target 12 the split tokens contain "SINGLE_CHAT_12", so the switch turns on. Matching is
     * exact per token, so target 1 does not match it, and an empty value yields [""] and leaves
     * the switch off.
     */
    private void updateDisturbState() {
        CusSettingBar bar = (CusSettingBar) settingItems.getView(7);
        String key = talkChannel == 0 ? CacheKeys.avoidDisturbForFansKey() : CacheKeys.avoidDisturbKey();
        String value = talkConfig.getStringOrDefault(key, "");
        if (Arrays.asList(value.split(",")).contains("SINGLE_CHAT_" + toAccountId)) {
            bar.setCheckBoxState(true);
        } else {
            bar.setCheckBoxState(false);
        }
    }

    /**
     * Reads the single-chat conversation row (imgroupid 0) for this account and target; type 1
     * means pinned. With no cursor or no row the switch keeps its current state.
     */
    private void updateTopState() {
        CusSettingBar bar = (CusSettingBar) settingItems.getView(9);
        String mSelection = "accountid =? and (rids =? ) and imgroupid =? ";
        String[] mSelectionArgs = {accountId + "", toAccountId + "", 0 + ""};
        Cursor mCursor = activity.getContentResolver().query(ConversationUris.getConversationUri(activity), null,
                mSelection, mSelectionArgs, null);
        if (mCursor == null) {
            return;
        }
        if (mCursor.getCount() == 0) {
            mCursor.close();
            return;
        }
        mCursor.moveToFirst();
        int type = mCursor.getInt(mCursor.getColumnIndexOrThrow("type"));
        if (type == 1) {
            bar.setCheckBoxState(true);
        } else {
            bar.setCheckBoxState(false);
        }
        mCursor.close();
    }

    private void initTopbar() {
        Topbar mTopbar = (Topbar) findView(R.id.topbar);
        // The top bar is held under key 1000, apart from the numbered setting rows.
        settingItems.setView(mTopbar, 1000);
        mTopbar.getLine().setVisibility(View.VISIBLE);
        mTopbar.setTitleAndVisibility("聊天信息", true, false, false);
        mTopbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
            }

            @Override
            public void onMiddleClick(View v) {

            }

        });
    }

    private void loadTargetInfo() {
        // A target of 0 means the extra was missing; the query below is still issued.
        if (toAccountId == 0) finish();
        // On success the contact is parsed from the returned JSON, the header shows its logo and
        // name for the current channel, and refreshAll runs so the rows can use the contact.
        CloudContactHelper.queryMobilePerson(1, toAccountId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object sender, String error) {
                Logger.showToast(activity, "信息获取失败");
            }

            @Override
            public void onSuccess(Object sender, JSONObject json) {
                // The header block is hidden for targets 9527 and 9530, matching the hiding done
                // in initViews.
                if (toAccountId == 9527L || toAccountId == 9530L) {
                    detailsFrame.setVisibility(View.GONE);
                } else {
                    detailsFrame.setVisibility(View.VISIBLE);
                }
                CusPersonLogoView logo = (CusPersonLogoView) findView(R.id.details_logo);
                TextView name = (TextView) findView(R.id.details_name);
                contact = CloudContact.toCloudContact(json);
                logo.showContactLogo(contact, talkChannel, true);
                name.setText(contact.getName());
                contact.getDisturbFlag();
                updateAddOthersVisibility();
                refreshAll();
            }
        });
    }

    @Override
    protected void initViews(View rootView) {
        settingItems = new ViewHolder();
        settingItems.setView(findView(R.id.group_disturb_frame), 7);
        settingItems.setView(findView(R.id.group_send_top_frame), 9);
        settingItems.setView(findView(R.id.group_search_history_frame), 15);
        settingItems.setView(findView(R.id.group_clear_history_frame), 16);
        settingItems.setView(findView(R.id.group_report_frame), 17);
        settingItems.setView(findView(R.id.frame_1), 25);
        settingItems.setView(findView(R.id.frame_2), 26);
        settingItems.setView(findView(R.id.add_others), 6);
        settingItems.setView(findView(R.id.target_info_view), 5);
        // Only these five keys get click handling; rows 7 and 9 react through their switches
        // instead.
        settingItems.setClickListeners(this, 15, 16, 17, 6, 5);
        settingItems.getTypedView(7, CusSettingBar.class).setCheckBoxStateChangeListener(this);
        settingItems.getTypedView(9, CusSettingBar.class).setCheckBoxStateChangeListener(this);
        // Starts hidden so it only appears once updateAddOthersVisibility confirms the target is
        // not in a group.
        settingItems.getView(6).setVisibility(View.GONE);
        if (hideFrames) {
            settingItems.getView(25).setVisibility(View.GONE);
            settingItems.getView(26).setVisibility(View.GONE);
        }
        backgroundBar = findViewById(R.id.group_set_background_frame);
        backgroundBar.setOnClickListener(this);
        aiRobotBar = findViewById(R.id.ai_robot_frame);
        aiRobotBar.setCheckBoxStateChangeListener(this);
        logoBar = findViewById(R.id.select_logo_frame);
        logoBar.setOnClickListener(this);
        initTopbar();
        // Runs before the special-target hiding below, and later refreshes never reshow rows 7 or
        // 17 for target 9529, so that hiding holds.
        refreshAll();
        detailsFrame = findView(R.id.details_frame);
        if (toAccountId == 9527L || toAccountId == 9530L) {
            detailsFrame.setVisibility(View.GONE);
            settingItems.getView(17).setVisibility(View.GONE);
        }
        if (toAccountId == 9529L) {
            settingItems.getView(7).setVisibility(View.GONE);
            settingItems.getView(17).setVisibility(View.GONE);
        }
    }

    @Override
    public void onReleased() {
        // Pairs with the registration in initLayout so events stop after release.
        eventBus.unregister(this);
    }

    /**
     * Three independent checks by bar identity; exactly one matches a given bar.
     */
    @Override
    public void onCheckChanged(CusSettingBar v, SwitchButton switchButton, boolean checked) {
        // Resends every cached robot field with status 1 or 0, and on success fetches the robot
        // info again for the logged-in account so the cache follows the server.
        if (v == aiRobotBar) {
            AIRobotInfo info = AIRobotMissionManager.getInstance().getAiRobotInfo();
            ImRequest.ImCallback myCallBack = new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object sender, String error) {
                    Logger.showMessage(error);
                }

                @Override
                public void onSuccess(Object sender, JSONObject json) {
                    ContactHelper.requestAiRobotInfo(AccountManager.getInstance().getAccountId(), null);
                }
            };
            if (checked) {
                ContactHelper.updateAiRobotInfo(info.getIndustry(), info.getServiceArea(), info.getServiceDes(),
                        info.getSchool(), info.getCompany(), info.getDuty(), info.getCity(), info.getProvideArea(),
                        1, myCallBack);
            } else {
                ContactHelper.updateAiRobotInfo(info.getIndustry(), info.getServiceArea(), info.getServiceDes(),
                        info.getSchool(), info.getCompany(), info.getDuty(), info.getCity(), info.getProvideArea(),
                        0, myCallBack);
            }
        }

        // Do-not-disturb is sent to the server first with flag 1 or -1; the local list changes
        // only once the server accepts.
        if (v == settingItems.getView(7)) {
            if (checked) {
                Analytics.getInstance().onEvent_Deprecated("clk_friend_open_Disturb");
            } else {
                Analytics.getInstance().onEvent_Deprecated("clk_friend_close_Disturb");
            }
            CusSettingBar disturbBar = (CusSettingBar) settingItems.getView(7);
            ImRequest.ImCallback myCallBack = new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object sender, String error) {
                    Logger.showToast(activity, error);
                    // The switch already moved, so a failure puts it back to the opposite of the
                    // requested state.
                    disturbBar.setCheckBoxState(!checked);
                }

                @Override
                public void onSuccess(Object sender, JSONObject json) {
                    String key = talkChannel == 0 ? CacheKeys.avoidDisturbForFansKey() : CacheKeys.avoidDisturbKey();
                    String value = talkConfig.getStringOrDefault(key, "");
                    String item = "SINGLE_CHAT_" + toAccountId;
                    // Example with target 12: an empty value and checked becomes "SINGLE_CHAT_12",
                    // which the add step then finds and skips; "SINGLE_CHAT_5" and checked gains
                    // "SINGLE_CHAT_12"; unchecking removes only that exact entry.
                    if (TextUtils.isEmpty(value) && checked) {
                        value += item;
                    }
                    String[] muluIds = value.split(",");
                    List<String> list = Arrays.asList(muluIds);
                    // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList
                    // before remove and add.
                    ArrayList<String> muluIdsList = new ArrayList<>(list);
                    if (muluIdsList.contains(item) && !checked) { // 从免打扰名单中移除
                        muluIdsList.remove(item);
                    }
                    if (!muluIdsList.contains(item) && checked) { // 添加到免打扰名单
                        muluIdsList.add(item);
                    }

                    String muluIdsStr = StringUtil.joinWithComma(muluIdsList);
                    talkConfig.putString(activity, key, muluIdsStr);
                    // Type 9000000 is handled by onEventMainThread(TypedPayload), which calls
                    // refreshAll so the switch matches the stored list.
                    eventBus.post(new TypedPayload(9000000));
                    SingleChatUnreadCounts.broadcastSingleChatCounts();
                }
            };
            int disturbFlag = checked ? 1 : -1;
            ContactHelper.setDisturbFlag(toAccountId, disturbFlag, myCallBack);

        }

        // Pinning is local only: it sets type 1 or 0 on rows matching this account, target,
        // imgroupid 0 and the current channel as show_flag_new. Analytics is sent only when
        // pinning.
        if (v == settingItems.getView(9)) {
            if (checked) {
                Analytics.getInstance().onEvent_Deprecated("clk_friend_settings_top");
            }
            String mSelection = "accountid =? and (rids =? ) and imgroupid =?  and show_flag_new =? ";
            String[] mSelectionArgs = {accountId + "", toAccountId + "", 0 + "", talkChannel + ""};
            ContentValues updateValues = new ContentValues();
            updateValues.put("type", checked ? 1 : 0);
            activity.getContentResolver().update(ConversationUris.getConversationUri(activity),
                    updateValues, mSelection, mSelectionArgs);
        }
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        accountId = AccountManager.getInstance().getAccountId();
        toAccountId = getIntent().getLongExtra("ARG_TOACCOUNT_ID", 0L);
        talkChannel = getIntent().getIntExtra("talkChannel", 1);
        // Loaded before loadTargetInfo because that callback's refreshAll reads these settings.
        talkConfig = SettingManager.loadForUser(activity, accountId);
        String[] mSelectionArgs = {accountId + "", toAccountId + ""};
        loadTargetInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        toAccountId = getIntent().getLongExtra("ARG_TOACCOUNT_ID", 0L);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_single_chat_setting;
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view by identity against one row.
        if (v == logoBar) {
            Intent intent = new Intent(activity, SelectLXServiceLogoAct.class);
            ActivityLauncher.startActivityWithAnim(activity, intent);
        }
        if (v == backgroundBar) {
            Intent intent = new Intent(activity, IMSelectChatBackgroundAct.class);
            intent.putExtra("toAccountId", toAccountId);
            ActivityLauncher.startActivityWithAnim(activity, intent);
        }
        if (v == settingItems.getView(5)) {
            // The channel decides which argument pair opens the target's home page: "0" and 2 for
            // channel 0, otherwise "1" and 1.
            if (talkChannel == 0) {
                SocialActivityLauncher.openUserHomeLegacy(activity, toAccountId, 0L, "0", 2);
            } else {
                SocialActivityLauncher.openUserHomeLegacy(activity, toAccountId, 0L, "1", 1);
            }
        }
        if (v == settingItems.getView(6)) {
            // The filter drops the current target from the candidates, and the contact is passed
            // as the person to invite into the new group.
            MyFilter myFilter = new MyFilter();
            Intent intent = new Intent(activity, SelectFriendToCreateTalkGroupAct.class);
            intent.putExtra("ARG_FILTER", myFilter);
            intent.putExtra("ARG_NEED_INVITE_MAN", contact);
            ActivityLauncher.startActivityWithAnim(activity, intent);
        }
        if (v == settingItems.getView(15)) {
            // An implicit intent: the action and URI pick the search screen, which gets the target
            // and channel as extras.
            Intent intent = new Intent("com.calnonia.action.view");
            Uri uri = Uri.parse("lianxi_ismpbc://search/detail");
            intent.putExtra("toAccountId", toAccountId);
            intent.putExtra("talkChannel", talkChannel);
            intent.setData(uri);
            ActivityLauncher.startActivityWithAnim(activity, intent);
        }
        if (v == settingItems.getView(16)) {
            // One-item bottom menu; choosing it clears the local history for this target and
            // channel and resets the matching unread count.
            ListMenuDialog dialog = new ListMenuDialog(activity, new String[]{"清空聊天记录"}, new int[]{-1});
            dialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
                @Override
                public void onItemSelected(BaseAdapter adapter, int position) {
                    ImChatHelper.clearChatHistory(activity, toAccountId, talkChannel);
                    GroupApplication.getInstance().getMessageCounter().clearImUnreadCount(activity, toAccountId, 0L, talkChannel);
                    Logger.showToast(activity, "聊天记录已清除");
                }
            });
            dialog.showAtBottom();
        }
        if (v == settingItems.getView(17)) {
            // Report screen opened with type 4 and the target id as the reported account.
            GroupReportModel groupReportModel = new GroupReportModel();
            groupReportModel.setShowAccountId(toAccountId);
            SocialActivityLauncher.openGroupReport(activity, 4, groupReportModel);
        }

    }

    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null) return;
        if ("com.calnonia.lx.help.group.ACTION_CHAT_SET_BG_FINISH".equals(intent.getAction())) {
            finish();
        }
        // Closes only when the broadcast's rids equals this screen's target.
        if ("com.calnonia.lx.help.group.ACTION_FINISH_ALL_IM_RELATION_ACT".equals(intent.getAction())) {
            long groupId = intent.getLongExtra("imGroupId", 0L);
            long personId = intent.getLongExtra("rids", 0L);
            if (personId != toAccountId) return;
            finish();
        }
        if ("com.calnonia.lx.help.group.ACTION_UPDATE_PERSON_REMARK".equals(intent.getAction())) {
            // Shows the name again from the held contact object; nothing happens before the
            // contact has loaded.
            if (contact == null) return;
            TextView name = (TextView) findView(R.id.details_name);
            name.setText(contact.getName());
        }
        // Adopts the new channel for this target and refreshes, so the disturb list key and pin
        // filter follow it; ignored for other accounts or before the contact loads.
        if ("com.calnonia.lx.help.group.ACTION_UPDATE_SHOW_FLAG_NEW".equals(intent.getAction())) {
            if (contact == null) return;
            long aid = intent.getLongExtra("aid", 0L);
            if (aid != toAccountId) return;
            talkChannel = intent.getIntExtra("showFlagNew", talkChannel);
            refreshAll();
        }
    }

    /**
     * Each updater reads current state on its own; updateLogoVisibility runs after
     * updateDisturbState and may show or hide the do-not-disturb row.
     */
    private void refreshAll() {
        updateDisturbState();
        updateTopState();
        updateAddOthersVisibility();
        updateAiRobotVisibility();
        updateLogoVisibility();
    }

    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    @Override
    public void onEventMainThread(TypedPayload data) {
        if (data == null) {
            return;
        }
        if (data.getType() == 9000000) {
            refreshAll();
        }
    }

    /**
     * Passed as an intent extra; it reads the static target id, so the current chat partner is
     * removed from the candidate list when the filter runs.
     */
    private static class MyFilter extends AbsFilter<CloudContact> {
        private static final long serialVersionUID = 0L;

        @Override
        public boolean needRemove(CloudContact item) {
            if (item.getAccountId() == toAccountId) {
                return true;
            }
            return false;
        }
    }
}
