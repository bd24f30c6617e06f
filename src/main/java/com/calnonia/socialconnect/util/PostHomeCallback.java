/*
 * Completes one publishChatPost request for the head of the upload queue. On success it broadcasts
 * the server id under the post's uidStr. When homePrivacy is 6 or homeId is 0, it saves the
 * message thread for the single chat. It then frees the queue head and asks the face-chat video
 * list to load new data. Failures follow the face-chat callback: the "数据异常" text retries after one
 * second with the resource restored at the front of the list, and any other failure is logged and
 * the head is dropped with a queue-update broadcast.
 */
package com.calnonia.socialconnect.util;

import android.content.Context;
import android.content.Intent;

import com.calnonia.core.model.MediaResource;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;

import account.AccountManager;
import logging.Logger;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class PostHomeCallback extends ImRequest.ImCallback {
    final UploadInBackgroundController controller;
    final VirtualHomePostInfo info;
    /**
     * Holds the AccountManager instance handed over by publishPostWithMedia; it is read only for
     * the current-chat check.
     */
    final Context context;
    final ArrayList list;
    final MediaResource resource;

    PostHomeCallback(UploadInBackgroundController uploadInBackgroundController, VirtualHomePostInfo virtualHomePostInfo, Context context, ArrayList remainingMedia, MediaResource mediaResource) {
        this.controller = uploadInBackgroundController;
        this.info = virtualHomePostInfo;
        this.context = context;
        this.list = remainingMedia;
        this.resource = mediaResource;
    }

    @Override
    public void onFailure(Object tag, String error) {
        if ("数据异常".equals(error)) {
            this.controller.handler.postDelayed(new PostHomeRetryRunnable(this), 1000);
            return;
        }
        Logger.log(error);
        this.controller.removeHeadAndContinue(true);
    }

    @Override
    public void onSuccess(Object tag, JSONObject response) {
        Intent intent = new Intent("UploadInBackgroundController_INTENT_UPDATE_POST_ID");
        intent.putExtra("uidStr", this.info.getUidStr());
        // optLong yields 0 when the response carries no usable id, so the broadcast is still sent.
        intent.putExtra("id", response.optLong("id"));
        EventBus.getDefault().post(intent);
        if (this.info.getHomePrivacy() == 6 || this.info.getHomeId() == 0) {
            long now = System.currentTimeMillis();
            boolean chatOpen = false;
            // chatOpen is true only for a direct post (homeId 0) whose single chat is the one
            // currently shown.
            if (this.info.getHomeId() == 0 && ImChatHelper.isCurrentChat(this.context, this.info.getSingleChatId())) {
                chatOpen = true;
            }
            ImConversationHelper.saveMessageThread(AccountManager.getInstance(), this.info.getSingleChatId(), this.info.getHomeId(), now, this.info.getDisplayInFaceChatCoverList(), this.info.getTalkChannel(), chatOpen, true);
        }
        // Passing false frees the head without the queue-changed broadcast. The head is freed only
        // after the thread update above.
        this.controller.removeHeadAndContinue(false);
        Intent loadNewDataIntent = new Intent("GroupFaceChatVideoListFragment_INTENT_FACE_CHAT_LOAD_NEW_DATA");
        loadNewDataIntent.putExtra("homeId", this.info.getHomeId());
        loadNewDataIntent.putExtra("singleChatId", this.info.getSingleChatId());
        EventBus.getDefault().post(loadNewDataIntent);
    }
}
