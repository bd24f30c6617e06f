/*
 * Captures a host, view, IM item, current like type and anchor position, and when run builds and
 * shows a praise popup for that IM. The listener is handed this runnable, so its fields drive the
 * later callbacks.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import com.calnonia.core.widget.view.PraiseHelper;
import com.calnonia.plugin.im.IM;

class ImLikePopupRunnable implements Runnable {
    final FeedHostActivity host;
    final View view;
    final IM im;
    final int likeType;
    final float posX;
    final float posY;
    final int offsetY;

    ImLikePopupRunnable(FeedHostActivity host, View view, IM im, int likeType, float posX, float posY, int offsetY) {
        this.host = host;
        this.view = view;
        this.im = im;
        this.likeType = likeType;
        this.posX = posX;
        this.posY = posY;
        this.offsetY = offsetY;
    }

    @Override
    public void run() {
        // The current like type becomes the preselected index, and the popup is keyed by the
        // host's page index, the same key the listener dismisses with.
        PraiseHelper.newBuilder(view, host.getPageIndex())
                .setFeed(host.imGroupId, host.getTalkChannel(), 10002, im.getImId())
                .setSelectedIndex(PraiseHelper.indexOfPraiseType(likeType))
                .setAnchor(posX, posY)
                .setVerticalOffset(offsetY)
                .setTag(im)
                .setListener(new ImLikePopupListener(this))
                .show();
    }
}
