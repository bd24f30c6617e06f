/*
 * Handles the result of a follow request sent from the follow dialog. On success it marks the home
 * as followed, adds one to its new-follower count, refreshes the list, schedules a cache save and
 * notify, posts three intents on the default EventBus, closes the dialog and shows a toast. On
 * failure it only shows the error text; FollowClickListener's subclass also re-enables the button.
 */
package com.calnonia.socialconnect.fragment;

import android.content.Intent;

import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.util.EntityCacheController;

import logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class FollowCallback extends ImRequest.ImCallback {
    final FollowClickListener clickListener;

     FollowCallback(FollowClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSuccess(Object data, JSONObject response) {
        clickListener.info.setFollowFlag(1);
        // The count is read and written on the same info object that the adapter binds, so the
        // refreshed row shows the new value.
        clickListener.info.setNewFollowerNum(clickListener.info.getNewFollowerNum() + 1);
        clickListener.adapter.notifyDataSetChanged();
        EntityCacheController.scheduleSave();
        EntityCacheController.scheduleNotify();
        EventBus.getDefault().post(new Intent("com.calnonia.help.action.update.group.info"));
        EventBus.getDefault().post(new Intent("TalkGroupIMSettingAct_INTENT_UNFOLLOW"));
        EventBus.getDefault().post(new Intent("ValraLiaFragment_INTENT_REFRESH_DATA"));
        clickListener.dialog.dismiss();
        Logger.showToast("关注成功");
    }

    @Override
    public void onFailure(Object requestData, String errMsg) {
        Logger.showToast(errMsg);
    }
}
