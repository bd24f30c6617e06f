package com.calnonia.socialconnect.activity;

/**
 * Asks for the share file again with the same post and share action.
 */
class ShareRetryRunnable implements Runnable {
   final ShareFileCallback parent;

   ShareRetryRunnable(ShareFileCallback parent) {
      this.parent = parent;
   }

   @Override
   public void run() {
      ShareFileCallback callback = this.parent;
      callback.owner.shareVideoFile(callback.post, callback.runnable);
   }
}
