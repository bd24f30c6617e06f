/*
 * On tap, sends a relation request for the bound contact, by account id and name, through
 * ContactHelper. SendRelationRequestCallback then marks the contact and refreshes this adapter.
 */
package com.calnonia.socialconnect.adapter;

import android.view.View;

import com.calnonia.core.model.CloudContact;
import com.calnonia.socialconnect.helper.ContactHelper;

class SendRelationRequestListener implements View.OnClickListener {
  final CommonActiveForPersonAdapter adapter;
  final CloudContact contact;

  SendRelationRequestListener(CommonActiveForPersonAdapter adapter, CloudContact contact) {
    this.adapter = adapter;
    this.contact = contact;
  }

  @Override
  public void onClick(View v) {
    ContactHelper.sendRelationRequest(
        contact.getAccountId(), contact.getName(), new SendRelationRequestCallback(this));
  }
}
