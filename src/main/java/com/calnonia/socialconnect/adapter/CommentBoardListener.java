/*
 * Relays a new comment count from the comment board to the rest of the app and to the list. Each
 * constructor sets one adapter field and leaves the other null, and onCommentNumChanged picks its
 * branch by that. Both branches post an Intent with the home id, post id and count on the default
 * EventBus. They then copy the count and comment lists into a matching group and redraw the list.
 * In display mode 1 with no group, the post is fetched again so a callback can rebind the held
 * row.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Intent;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.socialconnect.model.ActiveAboutHome;
import com.calnonia.socialconnect.model.IMInGroup;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.socialconnect.view.FaceChatListCommentBoardView;

import org.greenrobot.eventbus.EventBus;

/**
 * Reacts to comment count changes from the comment board and keeps the broadcast, group and list
 * in sync.
 * Built with a CommonActiveForPersonAdapter, it keeps that list in step the same way.
 */
class CommentBoardListener implements FaceChatListCommentBoardView.CommentNumChangeListener {
    /**
     * Null when built for a person adapter; CommentPostInfoCallback reads it to rebind the row.
     */
    final CommonActiveAdapter adapter;
    final CommonActiveForPersonAdapter personAdapter;
    final ActiveAboutHome home;
    final IMInGroup group;
    final VirtualHomePostInfo info;
    final BaseViewHolder holder;

    CommentBoardListener(CommonActiveAdapter adapter, ActiveAboutHome home, IMInGroup group, VirtualHomePostInfo info, BaseViewHolder holder) {
        this.adapter = adapter;
        this.personAdapter = null;
        this.home = home;
        this.group = group;
        this.info = info;
        this.holder = holder;
    }

    CommentBoardListener(
            CommonActiveForPersonAdapter adapter,
            ActiveAboutHome home,
            IMInGroup group,
            VirtualHomePostInfo info,
            BaseViewHolder holder) {
        this.adapter = null;
        this.personAdapter = adapter;
        this.home = home;
        this.group = group;
        this.info = info;
        this.holder = holder;
    }

    @Override
    public void onCommentNumChanged(long postId, int commentNum) {
        // A non-null personAdapter means the second constructor ran, where adapter is null, so
        // that case must return before any adapter access below.
        if (personAdapter != null) {
            onPersonCommentNumChanged(postId, commentNum);
            return;
        }
        Intent intent = new Intent("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
        intent.putExtra("KEY_HOME_ID", home.getHomeId());
        intent.putExtra("KEY_POST_ID", postId);
        intent.putExtra("KEY_POST_COMMENT_NUM", commentNum);
        EventBus.getDefault().post(intent);
        // The group is patched only when its IM id equals the changed post id; the comment lists
        // are taken from info.
        if (group != null && group.getImId() == postId) {
            group.setCurCommentCount(commentNum);
            group.setAllCommentList(info.getAllCommentList());
            group.setCommentList(info.getCommentList());
            if (adapter.mode == 1) {
                adapter.updateImList(group);
            }
        }
        // With no group to patch, mode 1 refetches the post so CommentPostInfoCallback can rebind
        // this holder.
        if (adapter.mode == 1 && group == null) {
            CommonActiveAdapter.fetchPostInfo(postId, true, new CommentPostInfoCallback(this));
        }
        adapter.notifyDataSetChanged();
    }

    private void onPersonCommentNumChanged(long postId, int commentNum) {
        Intent it = new Intent("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
        it.putExtra("KEY_HOME_ID", home.getHomeId());
        it.putExtra("KEY_POST_ID", postId);
        it.putExtra("KEY_POST_COMMENT_NUM", commentNum);
        EventBus.getDefault().post(it);
        if (group != null && group.getImId() == postId) {
            group.setCurCommentCount(commentNum);
            group.setAllCommentList(info.getAllCommentList());
            group.setCommentList(info.getCommentList());
            if (personAdapter.displayMode == 1) personAdapter.updateIm(group);
        }
        if (personAdapter.displayMode == 1 && group == null)
            CommonActiveForPersonAdapter.fetchPostInfo(postId, true, new CommentActiveInfoCallback(this));
        personAdapter.notifyDataSetChanged();
    }
}
