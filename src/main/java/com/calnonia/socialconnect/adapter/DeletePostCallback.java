package com.calnonia.socialconnect.adapter;

import analytics.Analytics;

import com.calnonia.plugin.im.ImRequest;

import logging.Logger;

import org.json.JSONObject;

/**
 * Network callback for removing a post. On success it drops the row that was captured when the
 * dialog opened.
 */
class DeletePostCallback extends ImRequest.ImCallback
{
    final DeleteConfirmListener listener;
    DeletePostCallback(DeleteConfirmListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onFailure(Object tag, String errMsg)
    {
        Logger.log(errMsg);
    }

    @Override
    public void onSuccess(Object tag, JSONObject json)
    {
        // The removal uses the position saved at dialog time. If the list has shifted since then,
        // a different row is removed.
        listener.adapter.getData().remove(listener.position);
        listener.adapter.notifyItemRemoved(listener.position);
        Analytics.getInstance().onEvent_Deprecated("clk_essenceDetail_shovel");
    }
}
