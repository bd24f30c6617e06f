package com.calnonia.socialconnect.adapter;

import analytics.Analytics;

import com.calnonia.plugin.im.ImRequest;

import logging.Logger;

import org.json.JSONObject;

/**
 * Network callback for removing a post. On success it drops the row of the post chosen when the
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
        // The row is looked up by its post id, since the list may have shifted since the dialog
        // opened.
        for (int i = 0; i < listener.adapter.getData().size(); i++)
        {
            if (listener.adapter.getData().get(i).getId() == listener.info.getId())
            {
                listener.adapter.getData().remove(i);
                listener.adapter.notifyItemRemoved(i);
                break;
            }
        }
        Analytics.getInstance().onEvent_Deprecated("clk_essenceDetail_shovel");
    }
}
