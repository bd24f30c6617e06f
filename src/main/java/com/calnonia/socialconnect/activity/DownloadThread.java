/*
 * Downloads the video to owner.savedVideoPath off the main thread and hands the integer result to
 * downloadHandler as message 10001. If the download throws, the exception is only printed and no
 * message is posted.
 */
package com.calnonia.socialconnect.activity;

import android.os.Message;

import com.calnonia.util.FileUtils;

class DownloadThread extends Thread {
   final DownloadCallback parent;
   final String url;

   DownloadThread(DownloadCallback parent, String url) {
      this.parent = parent;
      this.url = url;
   }

   @Override
   public void run() {
      try {
         int result = FileUtils.downloadFile(this.url, this.parent.owner.savedVideoPath);
         Message msg = new Message();
         msg.what = 10001;
         msg.obj = result;
         this.parent.owner.downloadHandler.sendMessage(msg);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
