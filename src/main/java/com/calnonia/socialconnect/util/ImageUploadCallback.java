/*
 * Receives the batch result of an image upload for one queued post. A non-empty result list goes
 * to publishPostWithMedia, while an empty or null list reruns the upload one second later, and
 * onComplete also schedules such a rerun.
 */
package com.calnonia.socialconnect.util;

import com.calnonia.socialconnect.model.VirtualHomePostInfo;


import java.util.ArrayList;

class ImageUploadCallback implements app.transfer.MediaUploader.BatchUploadListener {
    final UploadInBackgroundController controller;
    final VirtualHomePostInfo info;

    ImageUploadCallback(UploadInBackgroundController uploadInBackgroundController, VirtualHomePostInfo virtualHomePostInfo) {
        this.controller = uploadInBackgroundController;
        this.info = virtualHomePostInfo;
    }

    @Override
    public void onSuccess(ArrayList results) {
        if (results == null || results.size() <= 0) {
            this.controller.handler.postDelayed(new ImageUploadRetrySecond(this), 1000);
        } else {
            // A copy is passed because publishPostWithMedia removes the first element from the
            // list it receives.
            this.controller.publishPostWithMedia(new ArrayList(results), this.info);
        }
    }

    @Override
    public void onFailed() {
    }

    @Override
    public void onComplete() {
        this.controller.handler.postDelayed(new ImageUploadRetryFirst(this), 1000);
    }
}
