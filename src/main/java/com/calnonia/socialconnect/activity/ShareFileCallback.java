/*
 * Handles the reply to shareVideoFile's file request. On success, the returned path is expanded
 * with the current domain and written into the activity's shareContent, then the deferred share
 * runnable runs. Code 2 retries after 3 seconds through ShareRetryRunnable, and any other error
 * closes the wait dialog.
 */
package com.calnonia.socialconnect.activity;

import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import app.constants.AppUrls;
import com.calnonia.util.ImageUrlUtil;

import org.json.JSONException;
import org.json.JSONObject;

class ShareFileCallback extends ImRequest.ImCallback {
   final GroupVideoPersonListAct owner;
   final Runnable runnable;
   final VirtualHomePostInfo post;

   ShareFileCallback(GroupVideoPersonListAct owner, Runnable runnable, VirtualHomePostInfo post) {
      this.owner = owner;
      this.runnable = runnable;
      this.post = post;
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
         if (code == 2) {
            this.owner.downloadHandler.postDelayed(new ShareRetryRunnable(this), 3000L);
         } else {
            this.owner.dismissTipDialogSafely();
         }
      } catch (JSONException e) {
         e.printStackTrace();
         this.owner.dismissTipDialogSafely();
      }

   }

   @Override
   public void onSuccess(Object tag, JSONObject response) {
      String filePath = response.optString("filePath");
      filePath = ImageUrlUtil.getFullUrl(filePath, AppUrls.currentDomain);
      // The path must be stored before runnable.run(), so the share goes out with the server's
      // file path rather than the one set when the menu opened.
      this.owner.shareContent.setFilePath(filePath);
      this.runnable.run();
      this.owner.dismissTipDialogSafely();
   }
}
