/*
 * Merges one parsed page of session comments into the owning screen's shared list when the refresh
 * layout asks how many items arrived. getCount first decides whether to wipe the list, then
 * inserts the page at the end or the front, re-pins and re-sorts, and performs the one-time first
 * scroll. It turns load-more off when the page came back short, and hands the first comment's
 * session person to the screen once. It reads cursor and pageSize from the CommentListCallback
 * that built it and writes the owner's comments, targetMode, initialScroll and targetCommentId
 * directly.
 */
package com.calnonia.socialconnect.activity;

import android.text.TextUtils;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.socialconnect.model.RmsgComment;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.ViewHelper;

import java.util.ArrayList;

class CommentAppendCallback implements CusCanRefreshLayout.DataLoadCallback {
    final CommentListCallback listCallback;
    /**
     * The parsed page from CommentListCallback.parseResponse, cast back to a list of RmsgComment;
     * may be null.
     */
    final Object result;

    CommentAppendCallback(CommentListCallback listCallback, Object result) {
        this.listCallback = listCallback;
        this.result = result;
    }

    @Override
    public int getCount() {
        // Precedence makes this (empty cursor && !targetMode) || initialScroll: a plain reload or
        // the first delivered page replaces what is listed instead of adding to it.
        if (TextUtils.isEmpty(listCallback.cursor) && !listCallback.owner.targetMode || listCallback.owner.initialScroll) {
            listCallback.owner.comments.clear();
        }
        ArrayList<RmsgComment> list = (ArrayList<RmsgComment>) result;
        // A null page returns 0, but any clearing above has already taken effect.
        if (list == null) return 0;

        // A target-mode request without a cursor asked for comments after the last listed id, so
        // they go at the end. Every other page is inserted at the front.
        if (listCallback.owner.targetMode && TextUtils.isEmpty(listCallback.cursor)) {
            listCallback.owner.comments.addAll(list);
        } else {
            listCallback.owner.comments.addAll(0, list);
        }
        // Runs after each insert so firstComment sits at index 0 and the rest stay in create-time
        // order, whichever end the page went to.
        listCallback.owner.pinFirstComment();
        listCallback.owner.sortComments();

        int size = list.size();
        // First page of a screen opened for a target comment: find its index (the last match wins,
        // 0 if absent) and mark it to shine. Then zero targetCommentId so later requests no longer
        // send it.
        if (listCallback.owner.initialScroll && listCallback.owner.targetMode && listCallback.owner.targetCommentId > 0) {
            int scrollTo = 0;
            for (int i = 0; i < listCallback.owner.comments.size(); i++) {
                if (((RmsgComment) listCallback.owner.comments.get(i)).getId() == listCallback.owner.targetCommentId) {
                    scrollTo = i;
                }
            }
            WidgetUtil.setShineTargetId(listCallback.owner.targetCommentId);
            listCallback.owner.targetCommentId = 0;
            ViewHelper.scrollToPosition(listCallback.owner.refreshLayout.getRecyclerView(), scrollTo);
        } else if (listCallback.owner.initialScroll) {
            ViewHelper.scrollToPosition(listCallback.owner.refreshLayout.getRecyclerView(), listCallback.owner.comments
                    .size() - 1);
        }
        // Cleared here so the clearing and the jump above happen only for the first delivered
        // page.
        listCallback.owner.initialScroll = false;

        // A short page with no cursor means nothing more to load, so target mode ends and
        // load-more is disabled. Outside target mode a full page also disables it: with pageSize
        // 20, 20 results stop load-more there, while in target mode 20 results keep it on.
        if (size < listCallback.pageSize && TextUtils.isEmpty(listCallback.cursor)) {
            listCallback.owner.targetMode = false;
            listCallback.owner.refreshLayout.setLoadMoreEnable(false);
        } else if (!listCallback.owner.targetMode && size <= listCallback.pageSize && TextUtils.isEmpty(listCallback.cursor)) {
            listCallback.owner.refreshLayout.setLoadMoreEnable(false);
        }

        // Re-applied because targetMode may have just been switched off.
        listCallback.owner.applyLoadMoreFlag();
        // Filled at most once, from whichever comment sorts first (the pinned firstComment when
        // present).
        if (listCallback.owner.sessionPerson == null && !listCallback.owner.comments.isEmpty()) {
            listCallback.owner.sessionPerson = ((RmsgComment) listCallback.owner.comments.get(0)).getSessionPerson();
            listCallback.owner.onSessionPersonReady();
        }
        return list.size();
    }
}
