/*
 * Background thread that calls FileUtils.downloadFile with the URL and the fragment's
 * savedVideoPath. It posts the returned flag to the fragment's main handler as a message with what
 * set to 10001. If an exception is thrown, it is only printed and no message is sent.
 */
package valralia;

import android.os.Message;

import com.calnonia.util.FileUtils;

class FileUploadThread extends Thread {
  final VideoUploadCallback callback;
  final String url;

  FileUploadThread(VideoUploadCallback callback, String url) {
    this.callback = callback;
    this.url = url;
  }

  @Override
  public void run() {
    try {
      int flag = FileUtils.downloadFile(url, callback.fragment.savedVideoPath);
      Message msg = new Message();
      msg.what = 10001;
      msg.obj = flag;
      callback.fragment.mainHandler.sendMessage(msg);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
