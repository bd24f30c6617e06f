/*
 * Posted one second after an empty or null result; it reruns uploadImagesThenPost for the same
 * post from the start.
 */
package com.calnonia.socialconnect.util;

class ImageUploadRetrySecond implements Runnable {
    final ImageUploadCallback callback;

    ImageUploadRetrySecond(ImageUploadCallback imageUploadCallback) {
        this.callback = imageUploadCallback;
    }

    @Override
    public void run() {
        this.callback.controller.uploadImagesThenPost(this.callback.info);
    }
}
