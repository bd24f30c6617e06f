/*
 * Handles the transfer reply. Failure only logs the message. Success records the new account as
 * creator on the cached home, schedules a cache save when privacyType is 6, then shows a notice.
 */
package com.calnonia.socialconnect.activity;

import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.util.EntityCacheController;

import logging.Logger;

import org.json.JSONObject;

class TransferResultCallback extends ImRequest.ImCallback {
    final TransferConfirmListener listener;

    TransferResultCallback(TransferConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Object tag, String info) {
        Logger.show(info);
    }

    @Override
    public void onSuccess(Object obj, JSONObject tag) {
        listener.transfer.homeInfo.setCreatorAid(listener.contact.getAccountId());

        if (listener.transfer.privacyType == 6)
            EntityCacheController.scheduleSave();
        Logger.show("转让成功");
    }
}
