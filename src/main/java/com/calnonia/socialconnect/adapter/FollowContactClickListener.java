/*
 * On a click, asks ContactHelper to add the bound contact by account id and name. On success,
 * FollowContactCallback reads this listener's contact and adapter to mark the relation and redraw.
 */
package com.calnonia.socialconnect.adapter;

import android.view.View;

import com.calnonia.core.model.CloudContact;
import com.calnonia.socialconnect.helper.ContactHelper;

class FollowContactClickListener implements View.OnClickListener {
    final CommonActiveAdapter adapter;
    final CloudContact contact;

    FollowContactClickListener(CommonActiveAdapter adapter, CloudContact contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View view) {
        ContactHelper.addContact(contact.getAccountId(), contact.getName(), new FollowContactCallback(this));
    }
}
