/*
 * Handles the server reply to a normal follow request made from the room search dialog. On success
 * it sets the room's follow flag and adds one to its new-follower count, then redraws the search
 * list, schedules a cache notify and save, posts three refresh intents on EventBus, closes the
 * dialog and shows a toast. On failure it shows the server's message.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;

import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.util.EntityCacheController;

import logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class FollowCallback extends ImRequest.ImCallback {
    final FollowClickListener clickListener;

    public void onSuccess(Object tag, JSONObject responseObject) {
        clickListener.homeInfo.setFollowFlag(1);
        clickListener.homeInfo.setNewFollowerNum(1 + clickListener.homeInfo.getNewFollowerNum());
        // The room object is the one bound to the adapter row, so redrawing shows the new follow
        // state.
        clickListener.activity.valraLiaAdapter.notifyDataSetChanged();
        EntityCacheController.scheduleNotify();
        EntityCacheController.scheduleSave();
        EventBus.getDefault().post(new Intent("com.calnonia.help.action.update.group.info"));
        EventBus.getDefault().post(new Intent("TalkGroupIMSettingAct_INTENT_UNFOLLOW"));
        EventBus.getDefault().post(new Intent("ValraLiaFragment_INTENT_REFRESH_DATA"));
        clickListener.dialog.dismiss();
        Logger.showToast("关注成功");
    }

    public void onFailure(Object tag, String failureMsg) {
        Logger.showToast(failureMsg);
    }

    FollowCallback(FollowClickListener clickListener) {
        super();
        this.clickListener = clickListener;
    }
}
