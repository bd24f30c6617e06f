/*
 * Handles the reply to a quiet-follow request. Success runs the same steps as FollowCallback: flag
 * the room, add one to its new-follower count, redraw the list, schedule a cache notify and save,
 * post the three refresh intents, close the dialog and show a toast. Failure shows the server's
 * message.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;

import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.util.EntityCacheController;

import logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class QuietFollowCallback extends ImRequest.ImCallback {
    final QuietFollowClickListener clickListener;

    QuietFollowCallback(QuietFollowClickListener clickListener) {
        super();
        this.clickListener = clickListener;
    }

    public void onSuccess(Object tag, JSONObject responseObject) {
        // Only the quiet flag is set. followFlag, which the row's button reads, stays unchanged.
        clickListener.homeInfo.setQuietFollowFlag(1);
        clickListener.homeInfo.setNewFollowerNum(1 + clickListener.homeInfo.getNewFollowerNum());
        clickListener.activity.valraLiaAdapter.notifyDataSetChanged();
        EntityCacheController.scheduleNotify();
        EntityCacheController.scheduleSave();
        EventBus.getDefault().post(new Intent("com.calnonia.help.action.update.group.info"));
        EventBus.getDefault().post(new Intent("TalkGroupIMSettingAct_INTENT_UNFOLLOW"));
        EventBus.getDefault().post(new Intent("ValraLiaFragment_INTENT_REFRESH_DATA"));
        clickListener.dialog.dismiss();
        Logger.showToast("悄悄关注成功");
    }

    public void onFailure(Object tag, String failureMsg) {
        Logger.showToast(failureMsg);
    }
}
