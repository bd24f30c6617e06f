/*
 * Receives the result of one group-list request for a given page: success hands the response to
 * the activity's refresh layout wrapped in a GroupListPageLoader, and failure reports a null
 * loader and logs the message.
 */
package com.calnonia.socialconnect.activity;

import com.calnonia.plugin.im.ImRequest;

import logging.Logger;

import org.json.JSONObject;

class GroupListRequestCallback extends ImRequest.ImCallback {
  SubscribeAccountSettingSubGroupListAct activity;
  int pageIndex;

  GroupListRequestCallback(SubscribeAccountSettingSubGroupListAct activity, int pageIndex) {
    this.activity = activity;
    this.pageIndex = pageIndex;
  }

  @Override
  public void onFailure(Object requestTag, String errMsg) {
    activity.refreshLayout.onFirstPageLoaded(null);
    Logger.info(errMsg);
  }

  @Override
  public void onSuccess(Object requestTag, JSONObject response) {
    activity.refreshLayout.onFirstPageLoaded(new GroupListPageLoader(this, response));
  }
}
