/*
 * Handles the reply to a video-file request from downloadVideo. Success starts a DownloadThread.
 * An error with code 2 repeats the same request after 3 seconds through RetryDownloadRunnable. Any
 * other error closes the wait dialog.
 */
package com.calnonia.socialconnect.activity;

import com.calnonia.plugin.im.ImRequest;
import app.constants.AppUrls;

import org.json.JSONException;
import org.json.JSONObject;

class DownloadCallback extends ImRequest.ImCallback {
   final GroupVideoPersonListAct owner;
   final long groupId;
   final String localPath;

   DownloadCallback(GroupVideoPersonListAct owner, long groupId, String localPath) {
      this.owner = owner;
      this.groupId = groupId;
      this.localPath = localPath;
   }

   @Override
   public void onFailure(Object tag, String error) {
   }

   @Override
   public void onErrorResponse(Object tag, String errCode, String error) {
      super.onErrorResponse(tag, errCode, error);

      try {
         JSONObject uploadImgResult = new JSONObject(error);
         int code = uploadImgResult.optInt("code");
         // The retry repeats for as long as each reply carries code 2. An error body that is not
         // JSON closes the dialog through the catch.
         if (code == 2) {
            this.owner.downloadHandler.postDelayed(new RetryDownloadRunnable(this), 3000L);
         } else {
            this.owner.dismissTipDialogSafely();
         }
      } catch (JSONException e) {
         e.printStackTrace();
         this.owner.dismissTipDialogSafely();
      }

   }

   @Override
   public void onSuccess(Object tag, JSONObject result) {
      String filePath = result.optString("filePath");
      String downloadUrl = AppUrls.apiHost;
      downloadUrl = downloadUrl + filePath;
      // savedVideoPath must be set before the thread starts, since both DownloadThread and
      // downloadHandler read it.
      this.owner.savedVideoPath = this.owner.createVideoFilePath();
      (new DownloadThread(this, downloadUrl)).start();
   }
}
