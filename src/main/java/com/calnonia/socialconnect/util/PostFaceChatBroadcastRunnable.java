/*
 * PostFaceChatCallback posts this Runnable two seconds after a successful home post; it sends an
 * Intent with action UploadInBackgroundController_INTENT_UPDATE_ALL_DATA on the default EventBus.
 */
package com.calnonia.socialconnect.util;

import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

class PostFaceChatBroadcastRunnable implements Runnable {
    final PostFaceChatCallback callback;

    PostFaceChatBroadcastRunnable(PostFaceChatCallback postFaceChatCallback) {
        this.callback = postFaceChatCallback;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new Intent("UploadInBackgroundController_INTENT_UPDATE_ALL_DATA"));
    }
}
