/*
 * Stores the fetched post on the listener's home and rebinds its holder. Item types 195 to 198 use
 * bindImageItem and all others use bindVideoItem, so type 196 binds as an image and 199 as a
 * video.
 */
package com.calnonia.socialconnect.adapter;

import com.calnonia.socialconnect.model.VirtualHomePostInfo;

class CommentPostInfoCallback implements CommonActiveAdapter.PostInfoCallback {
    final CommentBoardListener owner;

    CommentPostInfoCallback(CommentBoardListener g1) {
        owner = g1;
    }

    @Override
    public void onResult(VirtualHomePostInfo postInfo) {
        owner.home.setPostInfo(postInfo);
        if (owner.home.getItemType() >= 195 && owner.home.getItemType() <= 198) {
            owner.adapter.bindImageItem(owner.holder, owner.home, false);
        } else {
            owner.adapter.bindVideoItem(owner.holder, owner.home, false);
        }
    }
}
