/*
 * Handles the result of a follow request for one room row. On success it sets the shared
 * VirtualHomeInfo flag to 1 and redraws the button from that flag. On failure it only reports the
 * message and leaves the flag and button as they were.
 */
package com.calnonia.socialconnect.adapter;

import com.calnonia.plugin.im.ImRequest;

import logging.Logger;

import org.json.JSONObject;

class FollowCallback extends ImRequest.ImCallback {
    final FollowClickListener clickListener;

    FollowCallback(FollowClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onFailure(Object resultCode, String errorMsg) {
         Logger.reportError(errorMsg);
    }
    @Override
    public void onSuccess(Object resultCode, JSONObject respJson) {
        clickListener.virtualHomeInfo.setFollowFlag(1);
        clickListener.followButton.setFollow(clickListener.virtualHomeInfo.getFollowFlag() == 1);
    }
}
