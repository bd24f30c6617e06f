/*
 * Lets a user pick a new administrator for a home from its members, reusing the contact-list
 * screen in single-selection mode. readIntentExtras looks up the home record in the entity cache
 * only, and closes the screen if it is not there. loadContacts then lists the record's members
 * without the current account. Tapping a member opens a confirmation dialog whose OK button hands
 * the pick to TransferConfirmListener. That listener and TransferResultCallback later read homeId
 * and privacyType and update homeInfo through these package-private fields.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import account.AccountManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.util.EntityCacheController;

/**
 * 群主转让管理员
 */
public class OrganizeAdminTransfer extends SelectContactListPublicAct {
    /**
     * Package-private so that TransferConfirmListener and TransferResultCallback can reach it
     * directly.
     */
    long homeId;
    VirtualHomeInfo homeInfo;
    int privacyType;

    @Override
    protected String getTitleText() {
        return "选择新管理员";
    }

    @Override
    protected void loadContacts() {
        contacts.clear();
        contacts.addAll(homeInfo.getMemberList());
        // Removes only the first entry whose account id is the current account, then breaks,
        // because removing an entry shifts the later indices. This step relies on homeInfo having
        // been set in readIntentExtras.
        for (int i = 0; i < contacts.size(); i++) {
            if (((CloudContact) contacts.get(i)).getAccountId() == AccountManager.getInstance().getCurrentAccountId()) {
                contacts.remove(i);
                break;
            }
        }
    }

    @Override
    public boolean fillCheckBox(BaseViewHolder helper, CloudContact c, CheckBox cbCheck) {
        return false;
    }

    @Override
    public boolean fillName(BaseViewHolder helper, CloudContact c, TextView tvName) {
        // Casts each contact to VirtualHomeMember for its home-specific display name, so the
        // member list must hold that type.
        CloudContactHelper.drawContactNameBySearchKey(activity, c, tvName,
                adapter.getSearchKey(), ((VirtualHomeMember) c).getNameConcernBackupConcernQuanNick(homeId));
        return true;
    }

    @Override
    protected void onItemClick2(AbsModel item) {
        onContactPicked((CloudContact) item);
    }

    @Override
    protected void setupAdapter() {
        super.setupAdapter();
        adapter.setSingleSelection(true);
    }

    @Override
    protected void onContactPicked(CloudContact contact) {
        String content = String.format("确定选择%s为新%s，你将自动放弃%s身份。",
                contact.getNameConcernBackupConcernQuanNick(homeId), "管理员", "管理员");
        new InputDialog.Builder(activity)
                .setMessage(content)
                .setOkButton(new TransferConfirmListener(this, contact))
                .create().show();
    }

    @Override
    protected void initTopbar(Topbar t) {
        super.initTopbar(t);
        t.setVisibilities(true, false, false);
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        homeId = extras.getLong("homeId");
        // Privacy defaults to 6 when absent; TransferResultCallback schedules a cache save only
        // for 6.
        privacyType = extras.getInt("KEY_HOME_PRIVACY", 6);
        homeInfo = EntityCacheController.getInstance().getCachedModel(VirtualHomeInfo.class, homeId);
        if (homeInfo == null) {
            forceFinish();
        }
    }

    @Override
    public boolean onFillingName(BaseViewHolder helper, Object item, TextView tvName) {
        CloudContact c = (CloudContact) item;
        return fillName(helper, c, tvName);
    }

    @Override
    public boolean onFillingLeftCheckBox(BaseViewHolder helper, Object item, CheckBox cbCheck) {
        CloudContact c = (CloudContact) item;
        return fillCheckBox(helper, c, cbCheck);
    }
}
