/*
 * Retry for a chat post: reinserts the failed resource at the front of the remaining media list
 * and republishes, so the same entry is sent again.
 */
package com.calnonia.socialconnect.util;

class PostHomeRetryRunnable implements Runnable {
    final PostHomeCallback callback;

    PostHomeRetryRunnable(PostHomeCallback postHomeCallback) {
        this.callback = postHomeCallback;
    }

    @Override
    public void run() {
        this.callback.list.add(0, this.callback.resource);
        this.callback.controller.publishPostWithMedia(this.callback.list, this.callback.info);
    }
}
