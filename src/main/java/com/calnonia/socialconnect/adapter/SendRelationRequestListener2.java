/*
 * On tap, sends a relation request for the bound contact, by account id and name, through
 * ContactHelper. SendRelationRequestCallback2 then sets the contact's relation flag and refreshes
 * this adapter.
 */
package com.calnonia.socialconnect.adapter;

import android.view.View;

import com.calnonia.core.model.CloudContact;
import com.calnonia.socialconnect.helper.ContactHelper;

class SendRelationRequestListener2 implements View.OnClickListener {
  final CommonActiveForPersonAdapter adapter;
  final CloudContact contact;

  SendRelationRequestListener2(CommonActiveForPersonAdapter adapter, CloudContact contact) {
    this.adapter = adapter;
    this.contact = contact;
  }

  @Override
  public void onClick(View v) {
    ContactHelper.sendRelationRequest(
        contact.getAccountId(), contact.getName(), new SendRelationRequestCallback2(this));
  }
}
