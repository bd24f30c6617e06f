/*
 * Toggles a channel's follow state when the collect button is tapped. A follow flag of 0 sends a
 * follow request and any other value sends an unfollow request, each with a callback that keeps
 * this listener to reach the shared channel and button.
 */
package com.calnonia.socialconnect.view;

import android.content.Intent;
import android.view.View;

import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Channel;

import org.greenrobot.eventbus.EventBus;

class CollectClickListener implements View.OnClickListener {

    final CusDirCollectButton button;
    final Channel channel;

    CollectClickListener(CusDirCollectButton value, Channel value2) {
        button = value;
        channel = value2;
    }

    @Override
    public void onClick(View view) {
        if (channel.getFollowFlag() == 0) {
            ContactHelper.followChannel(channel.getId(), new CollectFollowCallback(this));
        } else {
            ContactHelper.unfollowChannel(channel.getId(), new CollectUnfollowCallback(this));
        }
        // The update intent is posted on every tap, whatever the request's outcome.
        EventBus.getDefault().post(new Intent("com.calnonia.action.mini.program.update.view"));
    }
}
