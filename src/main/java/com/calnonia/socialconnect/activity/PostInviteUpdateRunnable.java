/*
 * Runs after a successful direct invite. It closes the wait dialog, refreshes the room's members
 * if the home controller holds that room, and posts a group-info update intent on the activity's
 * event bus. The activity answers that intent by reloading its adapter for the same room.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;

import app.unreadbadge.VirtualHomeEnter;
import com.calnonia.socialconnect.controller.HomeRefController;
import logging.Logger;

class PostInviteUpdateRunnable implements Runnable {
    final InviteResultCallback owner;

    PostInviteUpdateRunnable(InviteResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.activity.dismissTipDialogSafely();
        Logger.log("邀请成功");

        // 重新拉取房间信息
        if (HomeRefController.getInstance().containsHome(owner.owner.activity.homeId)) {
            VirtualHomeEnter.fetchRoomMembers(HomeRefController.getInstance().getHome(owner.owner.activity.homeId));
        }

        Intent intent = new Intent("com.calnonia.help.action.update.group.info");
        intent.putExtra("roomId", owner.owner.activity.homeId);
        owner.owner.activity.eventBus.post(intent);
    }
}
