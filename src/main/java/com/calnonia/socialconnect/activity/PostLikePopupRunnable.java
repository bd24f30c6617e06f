/*
 * Post counterpart of the IM popup runnable: it captures host, view, post info, like type and
 * anchor, and on run shows a praise popup whose listener reads these fields back.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import com.calnonia.core.widget.view.PraiseHelper;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;

class PostLikePopupRunnable implements Runnable {
    final FeedHostActivity host;
    final View view;
    final VirtualHomePostInfo info;
    final int likeType;
    final float posX;
    final float posY;
    final int offsetY;

    PostLikePopupRunnable(FeedHostActivity host, View view, VirtualHomePostInfo info, int likeType, float posX, float posY, int offsetY) {
        this.host = host;
        this.view = view;
        this.info = info;
        this.likeType = likeType;
        this.posX = posX;
        this.posY = posY;
        this.offsetY = offsetY;
    }

    @Override
    public void run() {
        // The post id and code 10003 take the place of the IM id and 10002 used for IM items; the
        // tag is the post info, and the listener gets this runnable.
        PraiseHelper.newBuilder(view, host.getPageIndex())
                .setFeed(host.imGroupId, host.getTalkChannel(), 10003, info.getId())
                .setSelectedIndex(PraiseHelper.indexOfPraiseType(likeType))
                .setAnchor(posX, posY)
                .setVerticalOffset(offsetY)
                .setTag(info)
                .setListener(new PostLikePopupListener(this))
                .show();

    }
}
