/*
 * Lets the user view, add and revoke the admins of one chat group. readIntentExtras takes the
 * group id and loads the group. initViews builds the top bar and then a grid filled by
 * refreshAdminList, which lists members whose admin flag is 1, followed by two placeholder items.
 * Commands arrive as Intents on the event bus, registered in initLayout and unregistered in
 * onReleased: toggle edit mode, open the member picker, or revoke one admin. Adding and revoking
 * both call ImRequest, then patch the local group's admin flags, store the group through
 * ChatGroupManager and rebuild the grid.
 */
package com.calnonia.plugin.im;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.calnonia.core.controller.ViewHolder;
import com.calnonia.core.filter.AbsFilter;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.util.AppRouter;

import account.AccountManager;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import logging.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

public class IMGroupAddManagerAct extends AbsBaseActivity {

    /**
     * Set in readIntentExtras; the success callbacks change admin flags on its member list in
     * place and then store the whole group.
     */
    private ChatGroup group;

    private long groupId;
    private GroupManagerAdapter adapter;

    /**
     * Slot 0 holds the member grid and slot 1000 holds the top bar.
     */
    private ViewHolder viewHelper;

    /**
     * Shows a wait dialog that is dismissed on both failure and success; only on success is the
     * member's flag cleared and the list redrawn.
     */
    private void removeAdmin(final long accountId) {
        showWaitDialog();
        ImRequest.removeGroupAdmin(groupId, accountId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object reqTag, String errmsg) {
                // Appending "" turns a null errmsg into the text "null".
                Logger.info(activity, errmsg + "");
                dismissTipDialogSafely();
            }

            @Override
            public void onSuccess(Object reqTag, JSONObject bizobj) {
                // Only the first member with this account id is changed; if none matches, the
                // group is still stored and redrawn unchanged.
                for (int i = 0; i < group.getMembers().size(); i++) {
                    GroupMember groupMember = group.getMembers().get(i);
                    if (groupMember.getAccountId() == accountId) {
                        groupMember.setAdminFlag(0);
                        break;
                    }
                }

                ChatGroupManager.getInstance().updateOrInsertChatGroup(activity, group);

                dismissTipDialogSafely();

                refreshAdminList();
            }
        });
    }

    /**
     * Request code 1000 is the one onActivityResult checks, and MyFilter keeps current admins and
     * the user's own account out of the picker.
     */
    private void goToSelectManager() {
        MyFilter myFilter = new MyFilter();
        AppRouter.openGroupMemberList(activity, groupId, myFilter, "添加管理员", true, 1000);
    }

    private void initMemberGrid() {
        GridView gridView = viewHelper.getTypedView(0, GridView.class);
        // The adapter must exist before refreshAdminList, which hands it the new list.
        adapter = new GroupManagerAdapter(activity);

        refreshAdminList();

        gridView.setAdapter(adapter);
    }

    private void setupTopbar() {
        Topbar topbar = (Topbar) findView(ViewIds.topbar);
        viewHelper.setView(topbar, 1000);

        // initViews calls setupTopbar before initMemberGrid creates the adapter, so the null check
        // makes the first pass use the non-edit title.
        boolean isEdit = adapter != null && adapter.isEditMode();
        topbar.setTitleAndVisibility("设置管理员", true, false, isEdit);
        if (isEdit) topbar.setSlotText("取消", 4);

        // The right-click handler leaves edit mode and calls setupTopbar again so the title and
        // cancel label match the adapter state.
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                adapter.setEditMode(false);
                adapter.notifyDataSetChanged();

                setupTopbar();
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

    /**
     * With no group found, the screen tips and finishes; the other methods dereference group
     * without a null check.
     */
    private void loadGroup() {
        group = ChatGroupManager.getInstance().getGroupOrFetchForce(AccountManager.getInstance().getCurrentAccountId(), groupId, 0, false, null);
        if (group == null) {
            Logger.tip(activity, "该群不存在");
            finish();
        }
    }

    /**
     * A null or empty list returns before the wait dialog, so no request is sent.
     */
    private void addAdmins(final ArrayList<GroupMember> members) {
        if (members == null || members.isEmpty()) return;

        ArrayList<Long> accounts = new ArrayList<>();
        for (int i = 0; i < members.size(); i++) {
            accounts.add(members.get(i).getAccountId());
        }

        showWaitDialog();
        ImRequest.addGroupAdmins(groupId, accounts, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object reqTag, String errmsg) {
                Logger.info(activity, errmsg + "");
                dismissTipDialogSafely();
            }

            @Override
            public void onSuccess(Object reqTag, JSONObject bizobj) {
                // Each picked member is matched against the group's members, and the first match
                // is marked as admin (flag 1).
                for (int i = 0; i < members.size(); i++) {
                    long accountId = members.get(i).getAccountId();

                    for (int j = 0; j < group.getMembers().size(); j++) {
                        GroupMember groupMember = group.getMembers().get(j);
                        if (groupMember.getAccountId() == accountId) {
                            groupMember.setAdminFlag(1);
                            break;
                        }
                    }
                }

                ChatGroupManager.getInstance().updateOrInsertChatGroup(activity, group);

                dismissTipDialogSafely();

                refreshAdminList();
            }
        });
    }

    private void confirmRemoveAdmin(final long accountId) {
        // Fallback label used when the account id is not among the group's members.
        String name = "该成员";
        for (int j = 0; j < group.getMembers().size(); j++) {
            GroupMember groupMember = group.getMembers().get(j);
            if (groupMember.getAccountId() == accountId) {
                name = groupMember.getName();
                break;
            }
        }

        Dialog dialog = new InputDialog.Builder(this).setMessage("确认撤销" + name + "的管理员权限吗？").setOkButton(new InputDialog.Builder.OnButtonClickListener() {
            @Override
            public void onClick4(DialogInterface dialog2, View v) {
                // removeAdmin runs only from the OK button; the cancelable dialog can be dismissed
                // without sending anything.
                removeAdmin(accountId);
            }
        }).create();

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Example: members A (flag 1), B (flag 0), C (flag 1) give [A, C, add placeholder, delete
     * placeholder]; the two placeholders are added even when there are no admins.
     */
    private void refreshAdminList() {
        ArrayList<GroupMember> tempMembers = group.getMembers();
        ArrayList<GroupMember> list = new ArrayList<>();
        for (int i = 0; i < tempMembers.size(); i++) {
            GroupMember groupMember = tempMembers.get(i);
            if (groupMember.getAdminFlag() == 1) {
                list.add(groupMember);
            }
        }
        list.add(GroupManagerAdapter.addPlaceholder);
        list.add(GroupManagerAdapter.deletePlaceholder);

        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initViews(View containerView) {
        viewHelper = new ViewHolder();
        viewHelper.setView(findView(ViewIds.list), 0);

        setupTopbar();
        initMemberGrid();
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
        return LayoutIds.act_im_group_add_manager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A cancelled picker returns no member and is ignored.
        if (resultCode != RESULT_OK) return;

        // 从选择成员的界面返回
        if (requestCode == 1000) {
            ArrayList<GroupMember> list = new ArrayList<>();
            // One member is read per result; if it is null the list stays empty and addAdmins does
            // nothing.
            GroupMember member = (GroupMember) intent.getSerializableExtra("RETURN_KEY_ITEM");
            if (member != null) {
                list.add(member);
            }
            addAdmins(list);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode and only closes the screen when edit mode is already off.
        if (adapter.isEditMode()) {
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null) return;

        String action = intent.getAction();
        if ("com.calnonia.help.action.set.manager.change.mode".equals(action)) {
            // setupTopbar is rebuilt after the toggle so the cancel label appears or goes away
            // with edit mode.
            adapter.setEditMode(!adapter.isEditMode());
            setupTopbar();
            adapter.notifyDataSetChanged();
        }

        if ("com.calnonia.help.action.goto.select.manager".equals(action)) {
            goToSelectManager();
        }

        if ("com.calnonia.help.action.delete.manager".equals(action)) {
            // A missing extra yields 0, which is treated as no target and ignored.
            long accountId = intent.getLongExtra("accountId", 0);
            if (accountId == 0) return;

            confirmRemoveAdmin(accountId);
        }
    }

    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    /**
     * Filter passed to the member picker when adding admins.
     */
    static class MyFilter extends AbsFilter<GroupMember> {
        @Override
        public boolean needRemove(GroupMember member) {
            // Any positive admin flag, not only 1, removes a member, as does the signed-in
            // account.
            return member.getAdminFlag() > 0 || member.getAccountId() == AccountManager.getInstance().getCurrentAccountId();
        }
    }

}
