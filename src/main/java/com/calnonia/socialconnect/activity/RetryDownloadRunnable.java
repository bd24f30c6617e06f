/*
 * Re-issues downloadVideo with the callback's group id and path. It reads forwardAccountId from
 * the activity when the retry runs, not when it was scheduled.
 */
package com.calnonia.socialconnect.activity;

class RetryDownloadRunnable implements Runnable {
   final DownloadCallback parent;

   RetryDownloadRunnable(DownloadCallback parent) {
      this.parent = parent;
   }

   @Override
   public void run() {
      GroupVideoPersonListAct target = this.parent.owner;
      long forwardId = target.forwardAccountId;
      target.downloadVideo(forwardId, this.parent.groupId, this.parent.localPath);
   }
}
