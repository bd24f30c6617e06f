/*
 * Shows the management screen of one chat group and lets an admin change its join mode, audit
 * mode, invite and temporary-chat switches, and open related screens. The group id comes from the
 * intent. initViews registers each row in viewHelper under a numeric slot, routes the row clicks
 * to onClick, and calls refreshAll, which uses the signed-in user's admin flag to choose which
 * rows show or to close the screen. Each change is sent through ImRequest; only on success is the
 * new value stored in the per-user SettingManager under a group-scoped key, and the refresh
 * methods redraw rows from those stored values. An update-group-info Intent on the event bus runs
 * refreshAll again.
 */
package com.calnonia.plugin.im;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.controller.ViewHolder;
import com.calnonia.core.filter.AbsFilter;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;

import account.AccountManager;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.chat.media.AvatarLoader;
import app.settings.CacheKeys;
import app.settings.SettingManager;
import logging.Logger;

import java.util.HashMap;

import org.json.JSONObject;

public class IMGroupManagerAct extends AbsBaseActivity implements View.OnClickListener {

    /**
     * Loaded in readIntentExtras and replaced in refreshAll by the copy ChatGroupManager currently
     * holds.
     */
    private ChatGroup group;

    private long groupId;

    private ViewHolder viewHelper;
    /**
     * Per-user store for the group flags; the refresh methods read it, defaulting to 1, and the
     * save methods write it after a successful request.
     */
    private SettingManager settings;

    /**
     * type selects the option family: -1 for the join mode and 2 for the audit mode, and it is
     * passed back to handleSetResult on success.
     */
    private void showOptionPicker(final String[] options, final int type) {
        // One callback is shared by both request kinds; the value set before sending is the one
        // handleSetResult stores.
        final ImRequest.ImCallback paraNewJoinFlag = new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object reqTag, String errmsg) {
                dismissTipDialogSafely();
                Logger.tip(activity, errmsg + "");
            }

            @Override
            public void onSuccess(Object reqTag, JSONObject bizobj) {
                dismissTipDialogSafely();
                handleSetResult(type, value);
            }
        };

        ListMenuDialog menu = new ListMenuDialog(activity, options);
        menu.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(BaseAdapter parent, int childId) {
                // 0~2 对应加群方式，3~4 对应关联申请方式
                int index = childId + (type + 1);
                if (index == 0 || index == 1 || index == 2) {
                    paraNewJoinFlag.value = index + 1;
                    showWaitDialog();
                    ImRequest.setGroupJoinMode(group.getId(), index + 1, paraNewJoinFlag);

                } else if (index == 3 || index == 4) {
                    paraNewJoinFlag.value = index - 2;
                    showWaitDialog();
                    ImRequest.setAuditMode(group.getId(), index - 2, paraNewJoinFlag);
                }
            }
        });
        menu.showAtBottom();
    }

    /**
     * Type -1 stores and redraws the join flag and type 2 the audit flag; other types do nothing.
     */
    private void handleSetResult(int type, Object obj) {
        switch (type) {
            case -1:
                int paraNewJoinFlag = (int) obj;
                saveJoinFlag(paraNewJoinFlag);
                refreshJoinFlag();
                break;

            case 2:
                int paraRelationApplyFlag = (int) obj;
                saveRelationApplyFlag(paraRelationApplyFlag);
                refreshRelationApplyFlag();
                break;
        }
    }

    private void openBlackList() {
        ChatLauncher.openGroupBlackList(activity, groupId);
    }

    private void openStatistics() {
        ChatLauncher.openGroupStatistics(activity, groupId);
    }

    private void refreshJoinFlag() {
        String key = CacheKeys.groupKey(group.getId(), "KEY_GROUP_JOIN_FLAG");
        // Uses 1 when nothing has been stored yet for this group.
        int joinFlag = settings.getNumber(key, Integer.class, 1).intValue();

        viewHelper.getTextView(3).setText(GroupOptions.getGroupJoinOption(joinFlag));
    }

    private void refreshInviteFlag() {
        String key = CacheKeys.groupKey(group.getId(), "KEY_GROUP_INVITE_FLAG");
        int inviteFlag = settings.getNumber(key, Integer.class, 1).intValue();

        boolean is = GroupOptions.isRecvOptionOn(inviteFlag);
        CheckBox checkBox = viewHelper.getTypedView(5, CheckBox.class);
        checkBox.setChecked(is);
    }

    private void refreshTempChatFlag() {
        String key = CacheKeys.groupKey(group.getId(), "KEY_GROUP_TEMP_CHAT_FLAG");
        int tempChatFlag = settings.getNumber(key, Integer.class, 1).intValue();

        boolean is = GroupOptions.isBoolFlagBOn(tempChatFlag);
        CheckBox checkBox = viewHelper.getTypedView(7, CheckBox.class);
        checkBox.setChecked(is);
    }

    private void refreshLogo() {
        AvatarLoader.setGroupIcon(activity, group.getLogo(), group.getPrivacy(), group.getRoomType(), viewHelper.getImageView(-3));
    }

    private void refreshGroupName() {
        viewHelper.getTextView(-2).setText(group.getName());
    }

    /**
     * Called after showAdminOnlyRows for admin flag 1, so rows 2, 4, 6 and 14 stay visible while
     * rows 1, 11, 15, 16, 18 and 20 end up hidden.
     */
    private void hideAdminOnlyRows() {
        viewHelper.getView(1).setVisibility(View.GONE);
        viewHelper.getView(16).setVisibility(View.GONE);
        viewHelper.getView(18).setVisibility(View.GONE);
        viewHelper.getView(20).setVisibility(View.GONE);
        viewHelper.getView(11).setVisibility(View.GONE);
        viewHelper.getView(15).setVisibility(View.GONE);
    }

    private void refreshRelationApplyFlag() {
        String key = CacheKeys.groupKey(group.getId(), "KEY_GROUP_RELATION_APPLY_FLAG");
        int applyFlag = settings.getNumber(key, Integer.class, 1).intValue();
        viewHelper.getTextView(19).setText(GroupOptions.getAuditMode(applyFlag));
    }

    private void setupTopbar() {
        Topbar topbar = (Topbar) findView(ViewIds.topbar);
        viewHelper.setView(topbar, -4);

        topbar.setTitleAndVisibility("管理群", true, false, false);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {
            }
        });
    }

    private void refreshRelationRoomName() {
        // Flag 1 shows the dormitory label; a null relation room or any other flag shows the
        // not-enabled label.
        if (group.getRelationRoomInfo() != null && group.getRelationRoomInfo().getFlag() == 1) {
            viewHelper.getTextView(17).setText("宿舍对宿舍");
        } else if (group.getRelationRoomInfo() == null || (group.getRelationRoomInfo() != null && group.getRelationRoomInfo().getFlag() != 1)) {
            viewHelper.getTextView(17).setText("未开启");
        }
    }

    /**
     * With no group found, the screen tips and finishes; the refresh methods dereference group
     * without a null check.
     */
    private void loadGroup() {
        group = ChatGroupManager.getInstance().getGroupOrFetchForce(AccountManager.getInstance().getCurrentAccountId(), groupId, 0, false, null);
        if (group == null) {
            Logger.tip(activity, "该群不存在");
            finish();
        }
    }

    private void saveJoinFlag(int joinFlag) {
        // The key is scoped by group id, so each group keeps its own join flag under the same
        // setting name.
        String key = CacheKeys.groupKey(group.getId(), "KEY_GROUP_JOIN_FLAG");
        settings.putNumber(activity, key, joinFlag);
    }

    private void saveInviteFlag(int inviteFlag) {
        String key = CacheKeys.groupKey(group.getId(), "KEY_GROUP_INVITE_FLAG");
        settings.putNumber(activity, key, inviteFlag);
    }

    private void saveTempChatFlag(int tempChatFlag) {
        String key = CacheKeys.groupKey(group.getId(), "KEY_GROUP_TEMP_CHAT_FLAG");
        settings.putNumber(activity, key, tempChatFlag);
    }

    private void saveRelationApplyFlag(int relationApplyFlag) {
        String key = CacheKeys.groupKey(group.getId(), "KEY_GROUP_RELATION_APPLY_FLAG");
        settings.putNumber(activity, key, relationApplyFlag);
    }

    /**
     * Rows 15, 16, 18 and 20 are not touched here, so for admin flag 2 they keep whatever
     * visibility they already have.
     */
    private void showAdminOnlyRows() {
        viewHelper.getView(1).setVisibility(View.VISIBLE);
        viewHelper.getView(2).setVisibility(View.VISIBLE);
        viewHelper.getView(4).setVisibility(View.VISIBLE);
        viewHelper.getView(6).setVisibility(View.VISIBLE);
        viewHelper.getView(11).setVisibility(View.VISIBLE);
        viewHelper.getView(14).setVisibility(View.VISIBLE);
    }

    /**
     * The group is reloaded first so that every later refresh reads the latest cached data.
     */
    private void refreshAll() {
        group = ChatGroupManager.getInstance().getGroup(group.getId());

        int adminFlag = group.getMemberAdminFlag(AccountManager.getInstance().getCurrentAccountId());

        // Admin flags 1 and 2 fill in every row; flag 1 then hides some rows, flag 0 closes the
        // screen, and any other value leaves the rows as they are.
        if (adminFlag == 2 || adminFlag == 1) {
            showAdminOnlyRows();
            refreshLogo();
            viewHelper.getTextView(-1).setText("ID: " + group.getId());
            refreshGroupName();
            refreshJoinFlag();
            refreshInviteFlag();
            refreshTempChatFlag();
            refreshRelationRoomName();
            refreshRelationApplyFlag();
        }

        if (adminFlag == 1) {
            hideAdminOnlyRows();

        } else if (adminFlag == 0) {
            Logger.info(activity, "没有管理群的权限");
            finish();
        }
    }

    @Override
    protected void initViews(View containerView) {
        // Slot numbers here are the keys every other method uses to reach these views.
        viewHelper = new ViewHolder();
        viewHelper.setView(findView(ViewIds.group_manager_logo_frame), 0);
        viewHelper.setView(findView(ViewIds.group_manager_logo), -3);
        viewHelper.setView(findView(ViewIds.group_manager_group_name), -2);
        viewHelper.setView(findView(ViewIds.group_manager_group_id), -1);
        viewHelper.setView(findView(ViewIds.group_set_managers_frame), 1);
        viewHelper.setView(findView(ViewIds.group_verification_frame), 2);
        viewHelper.setView(findView(ViewIds.group_verification_type), 3);
        viewHelper.setView(findView(ViewIds.group_allow_invite_people_frame), 4);
        viewHelper.setView(findView(ViewIds.checkbox_allow_invite_people), 5);
        viewHelper.setView(findView(ViewIds.group_allow_talk_privately_frame), 6);
        viewHelper.setView(findView(ViewIds.checkbox_allow_talk_privately), 7);
        viewHelper.setView(findView(ViewIds.group_card_model_frame), 11);
        viewHelper.setView(findView(ViewIds.group_black_list_frame), 14);
        viewHelper.setView(findView(ViewIds.group_statistic_data_frame), 15);
        viewHelper.setView(findView(ViewIds.group_relation_room_frame), 16);
        viewHelper.setView(findView(ViewIds.text_relation_room_name), 17);
        viewHelper.setView(findView(ViewIds.group_relation_apply_frame), 18);
        viewHelper.setView(findView(ViewIds.text_relation_apply_name), 19);
        viewHelper.setView(findView(ViewIds.group_relation_with_mine_frame), 20);

        // Slots 3, 5, 7, 17 and 19 hold labels and checkboxes that are only redrawn, so they get
        // no click listener.
        viewHelper.getView(0).setOnClickListener(this);
        viewHelper.getView(1).setOnClickListener(this);
        viewHelper.getView(2).setOnClickListener(this);
        viewHelper.getView(4).setOnClickListener(this);
        viewHelper.getView(6).setOnClickListener(this);
        viewHelper.getView(11).setOnClickListener(this);
        viewHelper.getView(14).setOnClickListener(this);
        viewHelper.getView(15).setOnClickListener(this);
        viewHelper.getView(16).setOnClickListener(this);
        viewHelper.getView(18).setOnClickListener(this);
        viewHelper.getView(20).setOnClickListener(this);

        setupTopbar();
        // Registration above must come first, because refreshAll reads and shows or hides views
        // through these slots.
        refreshAll();

        refreshRelationRoomName();
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        groupId = bundle.getLong("ARG_GROUP_ID");
        loadGroup();
    }

    @Override
    protected int getLayoutId2() {
        return LayoutIds.act_im_group_manager;
    }

    @Override
    public void onClick(View v) {
        if (v == viewHelper.getView(20)) {
            ChatLauncher.openRelationRoomList(activity, groupId);
        }

        if (v == viewHelper.getView(18)) {
            showOptionPicker(GroupOptions.auditModes, 2);
        }

        if (v == viewHelper.getView(16)) {
            ChatLauncher.openJoinZone(activity, groupId, group.getRelationRoomInfo(), group.getAddress(), true);
        }

        if (v == viewHelper.getView(0)) {
            Intent intent = new Intent(activity, IMEditGroupInfoAct.class);
            intent.putExtra("ARG_GROUP_ID", groupId);
            startActivity(intent);
        }

        if (v == viewHelper.getView(1)) {
            Intent intent = new Intent(activity, IMGroupAddManagerAct.class);
            intent.putExtra("ARG_GROUP_ID", groupId);
            startActivity(intent);
        }

        if (v == viewHelper.getView(2)) {
            showOptionPicker(GroupOptions.groupJoinOptions, -1);
        }

        if (v == viewHelper.getView(4)) {
            // The checkbox is flipped before the request so the new state is shown at once and
            // used to compute the flag sent.
            CheckBox checkBox = viewHelper.getTypedView(5, CheckBox.class);
            checkBox.setChecked(!checkBox.isChecked());
            final int flag = GroupOptions.boolToIndexB(checkBox.isChecked());

            showWaitDialog();
            ImRequest.setInviteFlag(group.getId(), flag, new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object reqTag, String errmsg) {
                    dismissTipDialogSafely();
                    // On failure the checkbox is redrawn from the stored value, which undoes the
                    // early flip.
                    refreshInviteFlag();
                    Logger.tip(activity, errmsg + "");
                }

                @Override
                public void onSuccess(Object reqTag, JSONObject bizobj) {
                    dismissTipDialogSafely();
                    // Stored before the redraw so refreshInviteFlag reads the new value.
                    saveInviteFlag(flag);
                    refreshInviteFlag();
                }
            });
        }

        if (v == viewHelper.getView(6)) {
            CheckBox checkBox = viewHelper.getTypedView(7, CheckBox.class);
            checkBox.setChecked(!checkBox.isChecked());
            // Same early-flip flow as the invite switch above, with the temporary-chat flag and
            // its own conversion helper.
            final int flag = GroupOptions.boolToIndexE(checkBox.isChecked());

            showWaitDialog();
            ImRequest.setTempChatFlag(group.getId(), flag, new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object reqTag, String errmsg) {
                    dismissTipDialogSafely();
                    refreshTempChatFlag();
                    Logger.tip(activity, errmsg + "");
                }

                @Override
                public void onSuccess(Object reqTag, JSONObject bizobj) {
                    dismissTipDialogSafely();
                    saveTempChatFlag(flag);
                    refreshTempChatFlag();
                }
            });
        }

        if (v == viewHelper.getView(11)) {
            // Any exception from starting the card template screen, such as no activity handling
            // the action, is ignored and the tap does nothing.
            try {
                Uri uri = Uri.parse("lianxi_ismpbc://card/template");
                Intent intent = new Intent("com.calnonia.action.view");
                intent.putExtra("ARG_GROUP_ID", group.getId());
                intent.setData(uri);
                this.activity.startActivity(intent);
            } catch (Exception e) {
            }
        }

        if (v == viewHelper.getView(14)) {
            openBlackList();
        }

        if (v == viewHelper.getView(15)) {
            openStatistics();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so settings is already set if the base class reaches the
        // refresh methods while it creates the screen.
        settings = SettingManager.loadForUser(activity, AccountManager.getInstance().getCurrentAccountId());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null) return;

        String action = intent.getAction();
        if ("com.calnonia.help.action.update.group.info".equals(action)) {
            long targetGroupId = intent.getLongExtra("roomId", 0);
            // A missing roomId yields 0 and refreshes this screen as well as a matching id.
            if (targetGroupId == 0 || targetGroupId == groupId) {
                refreshAll();
            }
        }
    }

    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    /**
     * Picker filter that keeps only members who are cloud contacts of the signed-in user for at
     * least seven days; if the contact map is null, every member is removed.
     */
    static class MyFilter extends AbsFilter<GroupMember> {

        /**
         * 24 * 60 * 60 * 1000 * 7 = 604,800,000 ms, which still fits in int arithmetic before
         * widening to long.
         */
        final long TIME_7_DAYS = 24 * 60 * 60 * 1000 * 7;

        /**
         * Captured once when the filter is built, so every member is compared against the same
         * instant.
         */
        long curTime = System.currentTimeMillis();
        HashMap<Long, CloudContact> directContactListFromFile;

        MyFilter() {
            directContactListFromFile = CloudContactHelper
                    .getCloudContactMap(AccountManager.getInstance(), AccountManager.getInstance().getCurrentAccountId());
        }

        @Override
        public boolean needRemove(GroupMember member) {
            if (directContactListFromFile == null) return true;

            CloudContact cc = directContactListFromFile.get(member.getAccountId());
            // Example: a contact made 3 days ago gives a difference under TIME_7_DAYS and is
            // removed; one made 8 days ago is kept.
            return cc == null || (curTime - cc.getTimeBecomeFriend() < TIME_7_DAYS);
        }
    }

}
