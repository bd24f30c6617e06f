/*
 * Handles the result of a follow request started by CollectClickListener. On success it marks the
 * shared channel followed, adds one follower and re-renders the button; on failure it only shows
 * the message.
 */
package com.calnonia.socialconnect.view;

import com.calnonia.plugin.im.ImRequest;

import logging.Logger;

import org.json.JSONObject;

class CollectFollowCallback extends ImRequest.ImCallback {

    final CollectClickListener clickListener;

    CollectFollowCallback(CollectClickListener value) {
        clickListener = value;
    }

    @Override
    public void onFailure(Object obj, String message) {
        Logger.show(message);
    }

    @Override
    public void onSuccess(Object obj, JSONObject result) {
        clickListener.channel.setFollowFlag(1);
        clickListener.channel.setFollowerNum(clickListener.channel.getFollowerNum() + 1);
        clickListener.button.setData(clickListener.channel);
        Logger.show("已收藏");
    }
}
