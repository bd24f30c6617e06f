package com.calnonia.socialconnect.adapter;

import android.content.Intent;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.socialconnect.model.ActiveAboutHome;
import com.calnonia.socialconnect.model.IMInGroup;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.socialconnect.view.FaceChatListCommentBoardView;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps the list, its group entry and other screens in step when the comment count of a post
 * changes.
 */
class CommentBoardListener implements FaceChatListCommentBoardView.CommentNumChangeListener {
  final CommonActiveForPersonAdapter adapter;
  final ActiveAboutHome home;
  final IMInGroup group;
  final VirtualHomePostInfo info;
  final BaseViewHolder holder;

  CommentBoardListener(
      CommonActiveForPersonAdapter adapter,
      ActiveAboutHome home,
      IMInGroup group,
      VirtualHomePostInfo info,
      BaseViewHolder holder) {
    this.adapter = adapter;
    this.home = home;
    this.group = group;
    this.info = info;
    this.holder = holder;
  }

  @Override
  public void onCommentNumChanged(long postId, int commentNum) {
    // Posted first so listeners learn the new count even if no group matches below.
    Intent it = new Intent("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
    it.putExtra("KEY_HOME_ID", home.getHomeId());
    it.putExtra("KEY_POST_ID", postId);
    it.putExtra("KEY_POST_COMMENT_NUM", commentNum);
    EventBus.getDefault().post(it);
    // Only the group whose IM id equals the post id takes the new count and comment lists.
    if (group != null && group.getImId() == postId) {
      group.setCurCommentCount(commentNum);
      group.setAllCommentList(info.getAllCommentList());
      group.setCommentList(info.getCommentList());
      // In display mode 1, a matched group is pushed to the adapter instead of fetching the post
      // again.
      if (adapter.displayMode == 1) adapter.updateIm(group);
    }
    // Without a group, display mode 1 fetches the post so the row can be rebound.
    if (adapter.displayMode == 1 && group == null)
      CommonActiveForPersonAdapter.fetchPostInfo(postId, true, new CommentActiveInfoCallback(this));
    // Runs in every case, so the list redraws even when nothing above changed.
    adapter.notifyDataSetChanged();
  }
}
