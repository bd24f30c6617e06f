/*
 * Retry for a home post: puts the failed media resource back at index 0 of the remaining list and
 * calls publishPostWithMedia, which sends that same entry again.
 */
package com.calnonia.socialconnect.util;

class PostFaceChatRetryRunnable implements Runnable {
    final PostFaceChatCallback callback;

    PostFaceChatRetryRunnable(PostFaceChatCallback postFaceChatCallback) {
        this.callback = postFaceChatCallback;
    }

    @Override
    public void run() {
        this.callback.mediaList.add(0, this.callback.resource);
        this.callback.controller.publishPostWithMedia(this.callback.mediaList, this.callback.info);
    }
}
