/*
 * Handles the add-contact reply for AddContactClickListener. Failures are only logged, while
 * success sets the contact's relation flag to 2 and refreshes the whole adapter so the row
 * redraws.
 */
package com.calnonia.socialconnect.adapter;

import com.calnonia.plugin.im.ImRequest;

import logging.Logger;

import org.json.JSONObject;

class ContactRelationCallback extends ImRequest.ImCallback {
    final AddContactClickListener owner;

    ContactRelationCallback(AddContactClickListener d1) {
        owner = d1;
    }

    @Override
    public void onFailure(Object tag, String message) {
        Logger.log(message);
    }

    @Override
    public void onSuccess(Object tag, JSONObject json) {
        owner.contact.setRelationFlag(2);
        owner.adapter.notifyDataSetChanged();
    }
}
