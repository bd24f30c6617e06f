/*
 * Unfollow counterpart of the follow callback. Success clears the follow flag, removes one
 * follower and re-renders the button, and failure only shows the message.
 */
package com.calnonia.socialconnect.view;

import com.calnonia.plugin.im.ImRequest;

import logging.Logger;

import org.json.JSONObject;

class CollectUnfollowCallback extends ImRequest.ImCallback {

    final CollectClickListener clickListener;

    CollectUnfollowCallback(CollectClickListener value) {
        clickListener = value;
    }

    @Override
    public void onFailure(Object obj, String message) {
        Logger.show(message);
    }

    @Override
    public void onSuccess(Object obj, JSONObject result) {
        clickListener.channel.setFollowFlag(0);
        // Clamped so a count already at 0 stays 0 instead of becoming -1.
        clickListener.channel.setFollowerNum(Math.max(0, clickListener.channel.getFollowerNum() - 1));
        clickListener.button.setData(clickListener.channel);
        Logger.show("取消收藏");
    }
}
