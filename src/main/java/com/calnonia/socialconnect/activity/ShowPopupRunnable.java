/*
 * Runs as the delayed task queued by postPopupDelayed and opens the praise popup for one post at a
 * screen point. The current praise type is preselected and the post is set as the tag. x, y and
 * offset come from getAnchorPosition, and picks in the popup go to PopupActionListener.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import com.calnonia.core.widget.view.PraiseHelper;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;

class ShowPopupRunnable implements Runnable {
   final GroupVideoPersonListAct owner;
   final View view;
   final VirtualHomePostInfo post;
   final int type;
   final float x;
   final float y;
   final int offset;

   ShowPopupRunnable(GroupVideoPersonListAct owner, View view, VirtualHomePostInfo post, int type, float x, float y, int offset) {
      this.owner = owner;
      this.view = view;
      this.post = post;
      this.type = type;
      this.x = x;
      this.y = y;
      this.offset = offset;
   }

   @Override
   public void run() {
      PraiseHelper.newBuilder(this.view, this.owner.getPageIndex()).setFeed(this.post.getImId(), 1, 10003, this.post.getId()).setSelectedIndex(PraiseHelper.indexOfPraiseType(this.type)).setAnchor(this.x, this.y).setVerticalOffset(this.offset).setTag(this.post).setListener(new PopupActionListener(this)).show();
   }
}
