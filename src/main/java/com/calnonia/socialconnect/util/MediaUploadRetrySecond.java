/*
 * Posted one second after an empty or null result; it calls uploadLocalFile again for the same
 * post and file.
 */
package com.calnonia.socialconnect.util;

class MediaUploadRetrySecond implements Runnable {
    final MediaUploadCallback callback;

    MediaUploadRetrySecond(MediaUploadCallback mediaUploadCallback) {
        this.callback = mediaUploadCallback;
    }

    @Override
    public void run() {
        this.callback.controller.uploadLocalFile(this.callback.info);
    }
}
