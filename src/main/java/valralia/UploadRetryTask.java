/*
 * Delayed retry posted by VideoUploadCallback. It fetches the post media again using the
 * fragment's current lastFeedId and the callback's home id and session key.
 */
package valralia;

class UploadRetryTask implements Runnable {
  final VideoUploadCallback callback;

  UploadRetryTask(VideoUploadCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.fragment.fetchPostMedia(
        callback.fragment.lastFeedId, callback.homeId, callback.sessionKey);
  }
}
