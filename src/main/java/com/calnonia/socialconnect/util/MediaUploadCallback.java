/*
 * Handles the result of a single-file upload started by uploadLocalFile. Uploaded results go to
 * publishPostWithMedia as a new list, while an empty result or onFailure reruns uploadLocalFile
 * for the same post after one second.
 */
package com.calnonia.socialconnect.util;

import com.calnonia.socialconnect.model.VirtualHomePostInfo;

import java.util.ArrayList;

class MediaUploadCallback implements MediaUploader.UploadCallback {
    final UploadInBackgroundController controller;
    final VirtualHomePostInfo info;

    MediaUploadCallback(UploadInBackgroundController uploadInBackgroundController, VirtualHomePostInfo virtualHomePostInfo) {
        this.controller = uploadInBackgroundController;
        this.info = virtualHomePostInfo;
    }

    @Override
    public void onSuccess(ArrayList results) {
        if (results == null || results.size() <= 0) {
            this.controller.handler.postDelayed(new MediaUploadRetrySecond(this), 1000);
        } else {
            // A copy is passed because publishPostWithMedia removes entries from its list and the
            // retry runnables reinsert into it.
            this.controller.publishPostWithMedia(new ArrayList(results), this.info);
        }
    }

    @Override
    public void onFailure() {
        this.controller.handler.postDelayed(new MediaUploadRetryFirst(this), 1000);
    }

    @Override
    public void onComplete() {
    }
}
