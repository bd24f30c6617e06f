/*
 * On a click, asks ContactHelper to add the bound contact by account id and name. The
 * ContactRelationCallback it creates reads this listener's adapter and contact fields when the
 * request succeeds.
 */
package com.calnonia.socialconnect.adapter;

import android.view.View;

import com.calnonia.core.model.CloudContact;
import com.calnonia.socialconnect.helper.ContactHelper;

class AddContactClickListener implements View.OnClickListener {
    final CommonActiveAdapter adapter;
    final CloudContact contact;

    AddContactClickListener(CommonActiveAdapter adapter, CloudContact contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View view) {
        ContactHelper.addContact(contact.getAccountId(), contact.getName(), new ContactRelationCallback(this));
    }
}
