/*
 * Calls removeFromHome again with the aid, home id and file path kept by its
 * UploadRequestCallback.
 */
package com.calnonia.socialconnect.adapter;

class RetryUploadRunnable implements Runnable {
    final UploadRequestCallback owner;

    RetryUploadRunnable(UploadRequestCallback w) {
        owner = w;
    }

    @Override
    public void run() {
        owner.adapter.removeFromHome(owner.aid, owner.homeId, owner.filePath);
    }
}
