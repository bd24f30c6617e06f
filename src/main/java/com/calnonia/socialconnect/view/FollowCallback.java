/*
 * Handles the reply to an unfollow request: on success it marks the confirm listener's contact as
 * not followed and relabels its follow button, and on failure it only logs the message.
 */
package com.calnonia.socialconnect.view;

import com.calnonia.plugin.im.ImRequest;

import org.json.JSONObject;

import logging.Logger;

class FollowCallback extends ImRequest.ImCallback {
    FollowCallback(FollowConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    final FollowConfirmListener confirmListener;

    @Override
    public void onFailure(Object tag, String msg) {

        Logger.log(msg);
    }

    @Override
    public void onSuccess(Object tag, JSONObject obj) {
        confirmListener.contact.changeRelationFlag(false,
                false);
        confirmListener.followButton.bindFollow(confirmListener.contact);

    }
}
