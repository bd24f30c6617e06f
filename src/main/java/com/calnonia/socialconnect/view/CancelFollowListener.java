/*
 * Confirms an unfollow from the personal-page follow button. When the dialog's OK button fires,
 * onClick4 sends an unfollow request for the contact, and the nested callback clears the contact's
 * relation flags. The callback then rebinds the owning button so its label and click handler match
 * the new state, and notifies the optional listener.
 */
package com.calnonia.socialconnect.view;

import android.content.DialogInterface;
import android.view.View;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.helper.ContactHelper;

import logging.Logger;

import org.json.JSONObject;

class CancelFollowListener implements InputDialog.Builder.OnButtonClickListener {

    final CloudContact contact;
    final CusFollowStateButton.OnContactFollowListener listener;
    final CusFollowStateButtonForPersonalPage page;

    CancelFollowListener(CusFollowStateButtonForPersonalPage page, CloudContact contact, CusFollowStateButton.OnContactFollowListener listener) {
        this.page = page;
        this.contact = contact;
        this.listener = listener;
    }

    @Override
    public void onClick4(DialogInterface dialog, View input) {
        ContactHelper.unfollowContact(contact.getAccountId(), new CancelFollowCallback(this));
    }

    /**
     * Failures are only logged and leave the contact and button unchanged.
     */
    class CancelFollowCallback extends ImRequest.ImCallback {

        final CancelFollowListener owner;

        CancelFollowCallback(CancelFollowListener owner) {
            this.owner = owner;
        }

        @Override
        public void onSuccess(Object seq, JSONObject result) {
            owner.contact.changeRelationFlag(false, false);
            // Rebinding before notifying lets bindContact read the cleared flag, so the button
            // already shows the unfollowed label when onFollowChanged receives the new flag.
            owner.page.bindContact(owner.contact, owner.listener);
            if (owner.listener != null) {
                owner.listener.onFollowChanged(owner.contact, owner.contact.getRelationFlag());
            }
        }

        @Override
        public void onFailure(Object seq, String reason) {
            Logger.log(reason);
        }
    }
}
