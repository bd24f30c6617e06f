/*
 * Handles the reply to a delete request: a failure shows the error message, and a success removes
 * the listener's message from the adapter held in its display state.
 */
package com.calnonia.socialconnect.adapter;

import com.calnonia.plugin.im.ImRequest;

import logging.Logger;

import org.json.JSONObject;

class DeleteResultCallback extends ImRequest.ImCallback {
    final DeleteConfirmListener listener;

    DeleteResultCallback(DeleteConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Object respObj, String errMsg) {
        Logger.showError(errMsg);
    }

    @Override
    public void onSuccess(Object data, JSONObject resp) {
        CommonRmsgAdapter.removeRmsgFromAdapter(listener.rmsg, listener.state.adapter);
    }
}
