/*
 * Handles the reply to a relation request from SendRelationRequestListener. On success the
 * contact's relation flag becomes 2 and the whole list is redrawn to show it. On failure the error
 * is only logged.
 */
package com.calnonia.socialconnect.adapter;

import com.calnonia.plugin.im.ImRequest;

import logging.Logger;

import org.json.JSONObject;

class SendRelationRequestCallback extends ImRequest.ImCallback {
  final SendRelationRequestListener listener;

  SendRelationRequestCallback(SendRelationRequestListener listener) {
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
