/*
 * Posted one second after onComplete; it reruns uploadImagesThenPost for the same post, starting
 * the image upload over.
 */
package com.calnonia.socialconnect.util;

class ImageUploadRetryFirst implements Runnable {
    final ImageUploadCallback callback;

    ImageUploadRetryFirst(ImageUploadCallback imageUploadCallback) {
        this.callback = imageUploadCallback;
    }

    @Override
    public void run() {
        this.callback.controller.uploadImagesThenPost(this.callback.info);
    }
}
