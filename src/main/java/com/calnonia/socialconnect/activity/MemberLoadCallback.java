/*
 * Receives the result of one member-list request and hands it to the activity's refresh layout.
 * Success wraps the response in a MemberListRefresher, and failure passes null and logs the error.
 */
package com.calnonia.socialconnect.activity;

import com.calnonia.plugin.im.ImRequest;

import org.json.JSONObject;

import logging.Logger;

class MemberLoadCallback extends ImRequest.ImCallback {
    final SubscribeAccountSettingSubMemberListAct activity;
    final int page;

    MemberLoadCallback(SubscribeAccountSettingSubMemberListAct activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void onFailure(Object request, String errInfo) {
        activity.refreshLayout.onFirstPageLoaded(null);
        Logger.error(errInfo);
    }

    @Override
    public void onSuccess(Object request, JSONObject response) {
        activity.refreshLayout.onFirstPageLoaded(new MemberListRefresher(this, response));
    }
}
