/*
 * Receives the refetched post after a like is cancelled, stores it on the post's ActiveAboutHome
 * and redraws that row through the listener's adapter and holder. Item types 195 to 198 get the
 * publish card and comment board; any other type gets the face-chat card.
 */
package com.calnonia.socialconnect.adapter;

import com.calnonia.socialconnect.model.ActiveAboutHome;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;

class CancelPraiseInfoCallback implements CommonActiveForPersonAdapter.PostInfoCallback {
  final CancelPraiseListener listener;

  CancelPraiseInfoCallback(CancelPraiseListener listener) {
    this.listener = listener;
  }

  @Override
  public void onPostInfoLoaded(VirtualHomePostInfo postInfo) {
    ActiveAboutHome home = listener.info.getActiveAboutHome();
    // A post with no home is left as is and nothing is redrawn.
    if (home == null) return;
    home.setPostInfo(postInfo);
    if (home.getItemType() >= 195 && home.getItemType() <= 198) {
      listener.adapter.bindPublishCard(listener.holder, home, false);
      listener.adapter.bindCommentBoard(listener.holder, home);
    } else {
      listener.adapter.bindFaceChatCard(listener.holder, home, false);
    }
  }
}
