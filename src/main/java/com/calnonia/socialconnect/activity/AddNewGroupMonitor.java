/*
 * A contact picker that lets the user choose one friend as the new monitor of a home, confirm the
 * choice and send it to the server. It builds on SelectContactListPublicAct: loadContacts fills
 * the list from the friend map minus the user's own account, and the fill hooks draw each row
 * without a checkbox. A tap goes to onContactPicked, which shows an InputDialog; on OK it calls
 * ContactHelper.addHomeMonitor and finishes on success. The screen needs a homeId extra whose
 * VirtualHomeInfo is already cached, and it force-finishes otherwise.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;

import account.AccountManager;
import com.calnonia.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class AddNewGroupMonitor extends SelectContactListPublicAct {

    private long homeId;
    private int homePrivacy;
    private VirtualHomeInfo homeInfo;

    @Override
    protected String getTitleText() {
        return "添加监管员";
    }

    @Override
    protected void loadContacts() {
        // If the friend map is null, contacts is left as it was and is not cleared.
        HashMap map = CloudContactHelper.getFriendMap(AccountManager.getInstance());
        if (map != null) {
            contacts.clear();
            contacts.addAll(map.values());
        }
        // 去掉自己
        for (int i = 0; i < contacts.size(); i++) {
            CloudContact contact = (CloudContact) contacts.get(i);
            // Only the first entry with the user's own id is removed. The break ends the loop, so
            // the index never skips the element that shifts into the removed slot.
            if (contact.getAccountId() == AccountManager.getInstance().getAccountId()) {
                contacts.remove(i);
                break;
            }
        }
    }

    @Override
    public boolean fillCheckBox(BaseViewHolder helper, CloudContact item, CheckBox checkBox) {
        // Returns false for every row and never touches the checkbox.
        return false;
    }

    @Override
    public boolean fillName(BaseViewHolder helper, final CloudContact contact, final TextView nameView) {
        // The name is drawn with the adapter's current search key and the display name tied to
        // this homeId.
        CloudContactHelper.drawContactNameBySearchKey(activity, contact, nameView, adapter.getSearchKey(), contact.getNameConcernBackupConcernQuanNick(homeId));
        return true;
    }

    @Override
    protected void onContactPicked(final CloudContact contact) {
        // The confirmation text uses the same home-specific name as the list row.
        String msg = String.format("确定选择%s为新的监管员吗？", contact.getNameConcernBackupConcernQuanNick(homeId));
        new InputDialog.Builder(AddNewGroupMonitor.this.activity).setMessage(msg).setOkButton(new InputDialog.Builder.OnButtonClickListener() {
            @Override
            public void onClick4(DialogInterface dialog, View view) {
                // The server is called only after OK. On failure the message is shown and the
                // screen stays open, so another contact can be picked.
                ContactHelper.addHomeMonitor(homeId, contact.getAccountId(), new ImRequest.ImCallback() {

                    @Override
                    public void onFailure(Object tag, String message) {
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject jsonObject) {
                        ToastUtil.show("添加新的监管员成功!");
                        finish();
                    }
                });
            }
        }).create().show();
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        // extras must be non-null here. A missing homeId reads as 0, and a missing privacy value
        // defaults to 6.
        this.homeId = extras.getLong("homeId");
        this.homePrivacy = extras.getInt("KEY_HOME_PRIVACY", 6);
        // The home must already be cached under homeId, or the screen is force-finished.
        this.homeInfo = EntityCacheController.getInstance().getCachedModel(VirtualHomeInfo.class, homeId);
        if (homeInfo == null) {
            forceFinish();
        }
    }

    @Override
    protected void onItemClick2(AbsModel m) {
        // A tap goes straight to confirmation; nothing is checked in the list.
        onContactPicked((CloudContact) m);
    }

    @Override
    protected void setupAdapter() {
        super.setupAdapter();
        adapter.setSingleSelection(true);
    }

    @Override
    protected void initTopbar(Topbar topbar) {
        super.initTopbar(topbar);
        topbar.setVisibilities(true, false, false);
    }

    @Override
    public boolean onFillingLeftCheckBox(BaseViewHolder helper, Object item, CheckBox checkBox) {
        // These untyped adapter callbacks cast each item to CloudContact and forward it to the
        // typed methods above, so every list item must be a CloudContact.
        return fillCheckBox(helper, (CloudContact) item, checkBox);
    }

    @Override
    public boolean onFillingName(BaseViewHolder helper, Object item, TextView nameView) {
        return fillName(helper, (CloudContact) item, nameView);
    }


}
