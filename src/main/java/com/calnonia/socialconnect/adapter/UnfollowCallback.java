/*
 * Handles the result of an unfollow request. On success it sets the shared VirtualHomeInfo flag to
 * 0 and redraws the button from that flag, so the next tap sends a follow. On failure it only
 * reports the message and leaves the state unchanged.
 */
package com.calnonia.socialconnect.adapter;

import com.calnonia.plugin.im.ImRequest;

import logging.Logger;

import org.json.JSONObject;

class UnfollowCallback extends ImRequest.ImCallback {
    final FollowClickListener clickListener;
    UnfollowCallback(FollowClickListener clickListener){
        this.clickListener = clickListener;
    }
   @Override
    public void onFailure(Object resultCode, String errorMsg) {
       Logger.reportError(errorMsg);
    }
    @Override
    public void onSuccess(Object resultCode, JSONObject respJson) {
        clickListener.virtualHomeInfo.setFollowFlag(0);
        clickListener.followButton.setFollow(clickListener.virtualHomeInfo.getFollowFlag() == 1);
    }
}
