/*
 * Lets the user choose which members of a home are blocked from the video feed, then sends only
 * the changes to the server. readIntentExtras resolves the home. loadContacts fills the shared
 * contacts list, preselects members already flagged and keeps that preselection in blockedMembers.
 * On confirm, prepareBlockChanges compares the final selection with that baseline and splits the
 * difference into a block list and an unblock list. submitBlockChanges sends both in one request;
 * on success it updates the cached members and their counts, saves the home list, posts an event
 * and closes the screen.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.BaseContact;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.adapter.NormalPersonAdapter;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;

import java.util.ArrayList;

import account.AccountManager;
import logging.Logger;

import org.json.JSONObject;

public class HomeVideoSelectBlockPersonAct extends SelectContactListPublicAct {
    /**
     * Resolved in readIntentExtras and read by loadContacts, the adapter rows and the success
     * callback.
     */
    private VirtualHomeInfo homeInfo;
    private long homeId;
    /**
     * Chooses the lookup in readIntentExtras: 6, also the default, uses the private home
     * controller, and any other value uses the home reference controller.
     */
    private int type;
    /**
     * Snapshot of the members that were already blocked when the list loaded; prepareBlockChanges
     * diffs against a copy, so it stays valid across repeated confirms.
     */
    private ArrayList blockedMembers = new ArrayList();

    /**
     * One pending change: the account ID and the flag to store on the member, 1 when it is now
     * blocked and 0 when it is unblocked.
     */
    private class BlockEntry {
        long accountId;
        int flag;
    }

    /**
     * submitBlockChanges 提交屏蔽的人
     */
    private void submitBlockChanges(final ArrayList unblockList, final ArrayList blockList) {
        // Joins the IDs with commas and no trailing comma, e.g. unblock entries 7 and 9 give
        // "7,9"; an empty list gives "".
        String delFriendAIds = "";
        for (int i = 0; i < unblockList.size(); i++) {
            if (i == (unblockList.size() - 1)) {
                delFriendAIds += ((BlockEntry) unblockList.get(i)).accountId;
            } else {
                delFriendAIds += ((BlockEntry) unblockList.get(i)).accountId + ",";
            }
        }
        String addFriendAIds = "";
        for (int i = 0; i < blockList.size(); i++) {
            if (i == (blockList.size() - 1)) {
                addFriendAIds += ((BlockEntry) blockList.get(i)).accountId;
            } else {
                addFriendAIds += ((BlockEntry) blockList.get(i)).accountId + ",";
            }
        }
        // Both ID strings go in a single request for this home; local members are changed only in
        // onSuccess, after the server accepts.
        ContactHelper.updateVideoFeedBlock(homeId, addFriendAIds, delFriendAIds,
                new ImRequest.ImCallback() {

                    @Override
                    public void onSuccess(Object tag, JSONObject jResult) {
                        // Each unblocked member takes its flag from the entry and loses one from
                        // its count, clamped so it never drops below 0; accounts no longer found
                        // in the home are skipped.
                        for (int i = 0; i < unblockList.size(); i++) {
                            BlockEntry blockEntry = (BlockEntry) unblockList.get(i);
                            VirtualHomeMember homeMember = PrivateQuanController.getInstance().findMember(homeInfo, blockEntry.accountId);
                            if (homeMember != null) {
                                homeMember.setNoSeeVideoFeedFlag(blockEntry.flag == 1 ? true : false);
                                homeMember.setBeNoSeeVideoFeedCount(Math.max(0, homeMember.getBeNoSeeVideoFeedCount() - 1));
                            }
                        }
                        // Blocked members gain one on the same count, with the same lookup and
                        // skip.
                        for (int i = 0; i < blockList.size(); i++) {
                            BlockEntry blockEntry = (BlockEntry) blockList.get(i);
                            VirtualHomeMember homeMember = PrivateQuanController.getInstance().findMember(homeInfo, blockEntry.accountId);
                            if (homeMember != null) {
                                homeMember.setNoSeeVideoFeedFlag(blockEntry.flag == 1 ? true : false);
                                homeMember.setBeNoSeeVideoFeedCount(Math.max(0, homeMember.getBeNoSeeVideoFeedCount() + 1));
                            }
                        }

                        // Persists the home list so the new flags and counts outlive this screen;
                        // the event is posted only after that.
                        PrivateQuanController.saveHomeList();
                        dismissTipDialogSafely();
                        Intent intent = new Intent("HomeVideoSelectBlockPersonAct_INTENT_UPDATE_HOME_VIDEO_BLOCK_LIST");
                        eventBus.post(intent);
                        finish();
                    }

                    @Override
                    public void onFailure(Object tag, String errMsg) {
                        dismissTipDialogSafely();
                        Logger.log(errMsg);
                    }
                });
    }

    /**
     * Works on copies, so neither selectedContacts nor blockedMembers is changed.
     */
    private void prepareBlockChanges() {
        ArrayList<BlockEntry> unblockList = new ArrayList<BlockEntry>();
        ArrayList<BlockEntry> blockList = new ArrayList<BlockEntry>();
        ArrayList selected = new ArrayList(selectedContacts);
        ArrayList oldBlocked = new ArrayList(blockedMembers);
        // Removes every pair with the same account ID from both copies; i is stepped back because
        // the next entry has shifted into slot i. Example: blocked A,B and selected B,C leave C to
        // block and A to unblock.
        for (int i = 0; i < selected.size(); i++) {
            // Entries must be CloudContact, or the cast throws.
            BaseContact contact = (CloudContact) selected.get(i);
            for (int j = 0; j < oldBlocked.size(); j++) {
                BaseContact blockedMember = (CloudContact) oldBlocked.get(j);
                if (contact.getAccountId() == blockedMember.getAccountId()) {
                    oldBlocked.remove(j);
                    selected.remove(i);
                    i--;
                    break;
                }
            }
        }
        for (int i = 0; i < selected.size(); i++) {
            BlockEntry entry = new BlockEntry();
            entry.accountId = ((CloudContact) selected.get(i)).getAccountId();
            entry.flag = 1;
            blockList.add(entry);
        }
        for (int i = 0; i < oldBlocked.size(); i++) {
            BlockEntry entry = new BlockEntry();
            entry.accountId = ((CloudContact) oldBlocked.get(i)).getAccountId();
            entry.flag = 0;
            unblockList.add(entry);
        }
        // Nothing changed, so the screen closes without a request.
        if (unblockList.isEmpty() && blockList.isEmpty()) {
            finish();
            return;
        }
        submitBlockChanges(unblockList, blockList);
    }

    @Override
    protected void refreshTopbarCount() {

    }

    @Override
    protected void confirmSelection() {
        prepareBlockChanges();
    }

    @Override
    protected String getTitleText() {
        return "脸聊屏蔽";
    }

    @Override
    protected void loadContacts() {
        // Rebuilt from the home's members, dropping the first entry whose account ID is the
        // current user's, so users cannot block themselves.
        contacts.clear();
        contacts.addAll(homeInfo.getMemberList());
        for (int i = 0; i < contacts.size(); i++) {
            if (((CloudContact) contacts.get(i)).getAccountId() == AccountManager.getInstance().getAccountId()) {
                contacts.remove(i);
                break;
            }
        }
        selectedContacts.clear();
        // Members whose no-see flag is set start selected, and this selection becomes the baseline
        // in blockedMembers.
        for (int i = 0; i < contacts.size(); i++) {
            VirtualHomeMember homeMember = (VirtualHomeMember) contacts.get(i);
            if (homeMember.isNoSeeVideoFeedFlag() && homeMember.getAid() != AccountManager.getInstance().getAccountId()) {
                selectedContacts.add(homeMember);
            }
        }
        blockedMembers.addAll(selectedContacts);
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        // Missing extras fall back to home ID 0 and type 6.
        homeId = extras.getLong("KEY_EXTRA_1", 0L);
        type = extras.getInt("KEY_EXTRA_2", 6);
        if (type == 6) {
            homeInfo = PrivateQuanController.getInstance().findHome(homeId);
        } else {
            homeInfo = HomeRefController.getInstance().getHome(homeId);
        }
        // Without a home nothing can be listed, so the screen is force-finished.
        if (homeInfo == null) {
            forceFinish();
        }
    }

    @Override
    protected NormalPersonAdapter createAdapter() {
        return new MemberAdapter(activity, contacts);
    }

    private class MemberAdapter extends NormalPersonAdapter {

        public MemberAdapter(Context mContext, ArrayList datas) {
            super(mContext, datas);
        }

        /**
         * Binds the base row first, then adds this home's data; the count line shows only when the
         * viewer is the home's creator and the contact is still a member.
         */
        protected void convertItem(BaseViewHolder holder, CloudContact t) {
            super.convert(holder, t);
            VirtualHomeMember homeMember = PrivateQuanController.getInstance().findMember(homeInfo, t.getAccountId());
            TextView contentView = holder.getView(R.id.contentView);
            if (homeInfo.isCreator() && homeMember != null) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText("有" + homeMember.getBeNoSeeVideoFeedCount() + "个人不喜欢他");
            } else {
                contentView.setVisibility(View.GONE);
            }
            CusPersonLogoView view = (CusPersonLogoView) holder.getView(R.id.cus_person_logo);
            if (homeMember != null) {
                // The avatar cover depends on the home's privacy and its creator's account ID.
                view.setCoverRole(homeMember.getLogoCoverType(homeInfo.getPrivacy(), homeInfo.getCreatorAid()));
            }
        }

        @Override
        protected void convert(BaseViewHolder holder, AbsModel absModel) {
            convertItem(holder, (CloudContact) absModel);
        }

        @Override
        protected void convert(BaseViewHolder holder, Object o) {
            convertItem(holder, (CloudContact) o);
        }
    }
}
