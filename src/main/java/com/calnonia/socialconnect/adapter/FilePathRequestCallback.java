/*
 * Handles the reply to the adapter's file-path request. On success it stores the full file URL in
 * the adapter's shareContent, runs the pending share runnable and closes the tip dialog. An error
 * body with code 2 schedules downloadVideo again on the adapter's handler after three seconds
 * through DelayedRefreshRunnable. Any other error closes the dialog, so the dialog stays open only
 * while retries continue.
 */
package com.calnonia.socialconnect.adapter;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.util.ImageUrlUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.constants.AppUrls;

class FilePathRequestCallback extends ImRequest.ImCallback {
    final CommonActiveAdapter adapter;
    final Runnable runnable;
    final VirtualHomePostInfo info;

    FilePathRequestCallback(CommonActiveAdapter adapter, Runnable runnable, VirtualHomePostInfo info) {
        this.adapter = adapter;
        this.runnable = runnable;
        this.info = info;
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
                adapter.handler.postDelayed(new DelayedRefreshRunnable(this), 3000L);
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
        // The relative filePath from the reply is made absolute against the current domain before
        // being stored, and only then is the runnable run.
        adapter.shareContent.setFilePath(ImageUrlUtil.getFullUrl(
                json.optString("filePath"), AppUrls.currentDomain));
        runnable.run();
        ((AbsBaseActivity) adapter.context).dismissTipDialogSafely();
    }
}
