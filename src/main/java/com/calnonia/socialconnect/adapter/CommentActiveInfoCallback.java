/*
 * Stores a refetched post on the CommentBoardListener's home and redraws that row through the
 * listener's adapter and holder. Item types 195 to 198 get the publish card plus comment board;
 * any other type gets the face-chat card.
 */
package com.calnonia.socialconnect.adapter;

import com.calnonia.socialconnect.model.VirtualHomePostInfo;

class CommentActiveInfoCallback implements CommonActiveForPersonAdapter.PostInfoCallback {
  final CommentBoardListener listener;

  CommentActiveInfoCallback(CommentBoardListener listener) {
    this.listener = listener;
  }

  @Override
  public void onPostInfoLoaded(VirtualHomePostInfo postInfo) {
    listener.home.setPostInfo(postInfo);
    // The range is inclusive, so both 195 and 198 take the publish-card branch.
    if (listener.home.getItemType() >= 195 && listener.home.getItemType() <= 198) {
      listener.personAdapter.bindPublishCard(
          listener.holder, listener.home, false);
      listener.personAdapter.bindCommentBoard(
          listener.holder, listener.home);
    } else {
      listener.personAdapter.bindFaceChatCard(
          listener.holder, listener.home, false);
    }
  }
}
