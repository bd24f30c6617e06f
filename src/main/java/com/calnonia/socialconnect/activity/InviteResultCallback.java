/*
 * Receives the result of a direct room invite. On error it closes the wait dialog and logs the
 * message. On success it waits 1500 ms on the account handler before running
 * PostInviteUpdateRunnable, which is what finally closes the wait dialog.
 */
package com.calnonia.socialconnect.activity;

import account.AccountManager;
import com.calnonia.plugin.im.ImRequest;
import logging.Logger;

import org.json.JSONObject;

class InviteResultCallback extends ImRequest.ImCallback {
    final GuestInviteCheckCallback owner;

    InviteResultCallback(GuestInviteCheckCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Object payload, String errmsg) {
        owner.activity.dismissTipDialogSafely();
        Logger.log(errmsg);
    }

    @Override
    public void onSuccess(Object payload, JSONObject jresult) {
        AccountManager.getInstance().getHandler().postDelayed(new PostInviteUpdateRunnable(this), 1500L);
    }
}
