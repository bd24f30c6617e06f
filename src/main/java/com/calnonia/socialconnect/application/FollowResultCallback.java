/*
 * Receives the result of the follow request started by FollowDialogListener. On success it updates
 * the account's title for that home, then posts an intent carrying the home id.
 */
package com.calnonia.socialconnect.application;

import android.content.Intent;

import com.calnonia.plugin.im.ImRequest;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import appbase.AccountManager;

class FollowResultCallback extends ImRequest.ImCallback {
    final FollowDialogListener listener;

    FollowResultCallback(FollowDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Object tag, String errMsg) {

    }

    @Override
    public void onSuccess(Object tag, JSONObject result) {
        AccountManager.getInstance().setHomeTitle(listener.homeId, "5");
        Intent i = new Intent("com.calnonia.action.action.ACTION_UPDATE_QUAN_VILLAGE_LIST");
        i.putExtra("homeId", listener.homeId);
        // EventBus.post delivers the intent to EventBus subscribers for Intent, not as an Android
        // system broadcast.
        EventBus.getDefault().post(i);
    }
}
