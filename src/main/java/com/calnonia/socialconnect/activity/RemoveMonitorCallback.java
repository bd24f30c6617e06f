/*
 * Last step of removing a monitor. On server success it removes the contact from the owning
 * activity's monitors list, redraws the list and updates the count; on failure it only logs the
 * error.
 */
package com.calnonia.socialconnect.activity;

import org.json.JSONObject;

import logging.Logger;
import com.calnonia.plugin.im.ImRequest;

class RemoveMonitorCallback extends ImRequest.ImCallback {

    final RemoveMonitorConfirmListener confirmListener;

    RemoveMonitorCallback(RemoveMonitorConfirmListener l) {
        confirmListener = l;
    }

    @Override
    public void onFailure(Object tag, String errContent) {
        Logger.show(errContent);
    }

    @Override
    public void onSuccess(Object tag, JSONObject jo) {
        // remove(Object) matches the bound contact by equals; the list is not fetched again.
        confirmListener.clickListener.adapter.owner.monitors.remove(confirmListener.clickListener.contact);
        confirmListener.clickListener.adapter.owner.monitorAdapter.notifyDataSetChanged();
        confirmListener.clickListener.adapter.owner.updateCount(confirmListener.clickListener.adapter.owner.monitors.size());
    }

}
