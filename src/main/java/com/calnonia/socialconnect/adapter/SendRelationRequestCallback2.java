/*
 * Handles the reply to a relation request from SendRelationRequestListener2. On success the
 * contact's relation flag becomes 2 and the whole adapter list is redrawn. On failure the error is
 * only logged.
 */
package com.calnonia.socialconnect.adapter;

import com.calnonia.plugin.im.ImRequest;

import logging.Logger;

import org.json.JSONObject;

class SendRelationRequestCallback2 extends ImRequest.ImCallback {
  final SendRelationRequestListener2 listener;

  SendRelationRequestCallback2(SendRelationRequestListener2 listener) {
    this.listener = listener;
  }

  @Override
  public void onFailure(Object tag, String error) {
    Logger.show(error);
  }

  @Override
  public void onSuccess(Object tag, JSONObject response) {
    listener.contact.setRelationFlag(2);
    listener.adapter.notifyDataSetChanged();
  }
}
