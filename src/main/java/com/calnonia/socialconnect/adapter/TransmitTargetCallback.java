/*
 * Handles a target picked in the share menu, first storing the post as the adapter's current post.
 * Item id 0 opens the target picker: it turns on file-type filtering, makes the post the only
 * entry in faceChatPosts, calls sendVideoMessages and starts SelectTransmitTargetAct with request
 * code 10102. Any other id forwards the post directly through forwardActive.
 */
package com.calnonia.socialconnect.adapter;

import android.app.Activity;
import android.content.Intent;

import com.calnonia.plugin.im.ImSelectionManager;
import com.calnonia.socialconnect.activity.SelectTransmitTargetAct;
import com.calnonia.util.ActivityLauncher;

import app.share.ShareMenuDialog;

class TransmitTargetCallback implements ShareMenuDialog.OnFriendClickListener {
    final ShareClickListener owner;

    TransmitTargetCallback(ShareClickListener j) {
        owner = j;
    }

    @Override
    public void onFriendClick(long itemId, int sourceFrom) {
        owner.adapter.currentPostInfo = owner.info;
        if (itemId == 0L) {
            ImSelectionManager.getInstance().setFilterFileTypes(true);
            owner.adapter.faceChatPosts.clear();
            owner.adapter.faceChatPosts.add(owner.info);
            owner.adapter.sendVideoMessages();
            Intent intent = new Intent(owner.adapter.context, SelectTransmitTargetAct.class);
            ActivityLauncher.startActivityForResultWithAnim((Activity) owner.adapter.context, intent, 10102);
        } else {
            owner.adapter.forwardActive(itemId, 0L, -1, sourceFrom);
        }
    }
}
