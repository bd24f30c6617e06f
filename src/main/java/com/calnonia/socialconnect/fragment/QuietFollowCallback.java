/*
 * Handles the result of a quiet-follow request in the same way as FollowCallback, except that it
 * sets the quiet-follow flag and shows its own toast text. The same three intents are posted, the
 * dialog is closed, and the list is refreshed. On failure only the error text is shown.
 */
package com.calnonia.socialconnect.fragment;

import android.content.Intent;

import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.util.EntityCacheController;

import logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class QuietFollowCallback extends ImRequest.ImCallback {

    final  QuietFollowClickListener clickListener;

     QuietFollowCallback(QuietFollowClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSuccess(Object data, JSONObject response) {
        // convert reads only the join and follow flags, so this flag does not change how the row's
        // button is drawn.
        clickListener.info.setQuietFollowFlag(1);
        clickListener.info.setNewFollowerNum(clickListener.info.getNewFollowerNum() + 1);
        clickListener.adapter.notifyDataSetChanged();
        EntityCacheController.scheduleSave();
        EntityCacheController.scheduleNotify();
        EventBus.getDefault().post(new Intent("com.calnonia.help.action.update.group.info"));
        EventBus.getDefault().post(new Intent("TalkGroupIMSettingAct_INTENT_UNFOLLOW"));
        EventBus.getDefault().post(new Intent("ValraLiaFragment_INTENT_REFRESH_DATA"));
        clickListener.dialog.dismiss();
        Logger.showToast("悄悄关注成功");
    }

    @Override
    public void onFailure(Object requestData, String errMsg) {
        Logger.showToast(errMsg);
    }
}
