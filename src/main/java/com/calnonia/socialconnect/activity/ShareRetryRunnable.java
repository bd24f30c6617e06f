/*
 * Repeats shareVideoFile for the same post and deferred share runnable, which creates a fresh
 * ShareFileCallback.
 */
package com.calnonia.socialconnect.activity;

class ShareRetryRunnable implements Runnable {
   final ShareFileCallback parent;

   ShareRetryRunnable(ShareFileCallback parent) {
      this.parent = parent;
   }

   @Override
   public void run() {
      this.parent.owner.shareVideoFile(this.parent.post, this.parent.runnable);
   }
}
