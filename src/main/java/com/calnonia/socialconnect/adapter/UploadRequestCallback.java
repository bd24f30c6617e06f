/*
 * Handles a file request made with the stored aid, home id and path. On success it joins the
 * returned file path to the API host, sets a new save path on the adapter and downloads the file
 * on a FileDownloadThread. An error body with code 2 calls removeFromHome again after three
 * seconds through RetryUploadRunnable. Any other error, or an unparseable body, closes the tip
 * dialog.
 */
package com.calnonia.socialconnect.adapter;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.ImRequest;

import app.constants.AppUrls;

import org.json.JSONException;
import org.json.JSONObject;

class UploadRequestCallback extends ImRequest.ImCallback {
    final CommonActiveAdapter adapter;
    final long aid;
    final long homeId;
    final String filePath;

    UploadRequestCallback(CommonActiveAdapter adapter, long aid, long homeId, String filePath) {
        this.adapter = adapter;
        this.aid = aid;
        this.homeId = homeId;
        this.filePath = filePath;
    }

    @Override
    public void onFailure(Object tag, String message) {
    }

    @Override
    public void onErrorResponse(Object tag, String message, String response) {
        super.onErrorResponse(tag, message, response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // code 2: request again after a delay
            if (jsonObject.optInt("code") == 2) {
                adapter.handler.postDelayed(new RetryUploadRunnable(this), 3000L);
            } else {
                ((AbsBaseActivity) adapter.context).dismissTipDialogSafely();
            }
        } catch (JSONException e) {
            // Unparseable bodies close the wait dialog.
            e.printStackTrace();
            ((AbsBaseActivity) adapter.context).dismissTipDialogSafely();
        }
    }

    @Override
    public void onSuccess(Object tag, JSONObject json) {
        String path = json.optString("filePath");
        String url = AppUrls.apiHost + path;
        // savePath is set before the thread starts because FileDownloadThread reads it from the
        // adapter as the download target.
        adapter.savePath = adapter.buildVideoPath();
        new FileDownloadThread(this, url).start();
    }
}
