/*
 * Delayed retry posted by ShareUploadCallback; it calls prepareMedia again with the same post and
 * the same pending share.
 */
package valralia;

class ShareRetryTask implements Runnable {
  final ShareUploadCallback callback;

  ShareRetryTask(ShareUploadCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.fragment.prepareMedia(callback.info, callback.runnable);
  }
}
