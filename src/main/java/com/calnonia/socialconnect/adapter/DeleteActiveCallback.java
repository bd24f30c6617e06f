/*
 * Handles the reply to a post delete sent from DeleteConfirmListener. Failure logs the error.
 * Success posts a delete intent over EventBus carrying the ActiveAboutHome id under activeId, so
 * list screens can drop that entry, and then shows a success message.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Intent;

import com.calnonia.plugin.im.ImRequest;

import logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class DeleteActiveCallback extends ImRequest.ImCallback {
  final DeleteConfirmListener confirmListener;

  DeleteActiveCallback(DeleteConfirmListener listener) {
    this.confirmListener = listener;
  }

  @Override
  public void onFailure(Object tag, String error) {
    Logger.show(error);
  }

  @Override
  public void onSuccess(Object tag, JSONObject response) {
    Intent intent = new Intent("ValraLiaActiveListFragment_INTENT_DELETE_ONE_ACTIVE");
    intent.putExtra("activeId", confirmListener.clickListener.home.getId());
    EventBus.getDefault().post(intent);
    Logger.show("删除成功");
  }
}
