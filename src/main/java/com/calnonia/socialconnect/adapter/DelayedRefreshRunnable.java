/*
 * Reruns the adapter's downloadVideo with the same post and share runnable held by its
 * FilePathRequestCallback.
 */
package com.calnonia.socialconnect.adapter;

class DelayedRefreshRunnable implements Runnable {
    final FilePathRequestCallback owner;

    DelayedRefreshRunnable(FilePathRequestCallback v) {
        owner = v;
    }

    @Override
    public void run() {
        owner.adapter.downloadVideo(owner.info, owner.runnable);
    }
}
