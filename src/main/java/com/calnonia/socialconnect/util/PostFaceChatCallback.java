/*
 * Completes one publishHomePost request for the post at the head of the upload queue. On success
 * it frees the queue head and announces the server post id. When a home id is set, it inserts a
 * feed message into that home's chat, and two seconds later it broadcasts a full refresh. A
 * failure whose text equals "数据异常" puts the sent resource back at the front of the remaining list
 * and republishes after one second. Any other failure is logged, and the head is dropped with a
 * queue-update broadcast.
 */
package com.calnonia.socialconnect.util;

import android.content.Intent;

import com.calnonia.core.controller.ActivityStack;
import com.calnonia.core.model.MediaResource;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.util.JsonReflector;

import logging.Logger;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class PostFaceChatCallback extends ImRequest.ImCallback {
    final UploadInBackgroundController controller;
    final VirtualHomePostInfo info;
    /**
     * list holds the single media entry sent in this request and is serialized into the feed JSON.
     * mediaList holds the entries not yet sent, and the retry reinserts resource into it.
     */
    final ArrayList list;
    final MediaResource resource;
    final ArrayList mediaList;

    PostFaceChatCallback(UploadInBackgroundController uploadInBackgroundController, VirtualHomePostInfo virtualHomePostInfo, ArrayList postedMedia, MediaResource mediaResource, ArrayList remainingMedia) {
        this.controller = uploadInBackgroundController;
        this.info = virtualHomePostInfo;
        this.list = postedMedia;
        this.resource = mediaResource;
        this.mediaList = remainingMedia;
    }

    @Override
    public void onFailure(Object tag, String error) {
        if ("数据异常".equals(error)) {
            this.controller.handler.postDelayed(new PostFaceChatRetryRunnable(this), 1000);
            return;
        }
        Logger.log(error);
        this.controller.removeHeadAndContinue(true);
    }

    @Override
    public void onSuccess(Object tag, JSONObject response) {
        // The head is removed first, so the next queued entry starts without waiting for the
        // broadcast and message insertion below.
        this.controller.removeHeadAndContinue(false);
        long postId = JsonReflector.extractValue(response, "id", Long.class).longValue();
        Intent intent = new Intent("UploadInBackgroundController_INTENT_UPDATE_POST_ID");
        intent.putExtra("uidStr", this.info.getUidStr());
        intent.putExtra("id", postId);
        EventBus.getDefault().post(intent);
        long homeId = this.info.getHomeId();
        // A homeId of 0 or less skips the chat feed message; only the id and refresh broadcasts
        // are sent.
        if (homeId > 0) {
            String toJson = "";
            try {
                JSONObject feedJson = new JSONObject();
                feedJson.put("feedJson", this.info.toJson(this.list));
                toJson = feedJson.toString();
            } catch (Exception e) {
            }
            String filePath = this.resource != null ? this.resource.getFilePath() : "";
            String fileImagePath = this.resource != null ? this.resource.getFileImagePath() : "";
            // fileTime is stored in whole seconds by createAndEnqueuePost and scaled back to
            // milliseconds here, so 3 becomes 3000. Without a resource, the path fields are empty
            // and the time is 0.
            long fileTime = this.resource != null ? this.resource.getFileTime() * 1000 : 0;
            ImChatHelper.insertFeedMessage(ActivityStack.getInstance().getTopActivity(), postId, filePath, fileImagePath, fileTime, 0, homeId, false, toJson);
        }
        this.controller.handler.postDelayed(new PostFaceChatBroadcastRunnable(this), 2000);
    }
}
