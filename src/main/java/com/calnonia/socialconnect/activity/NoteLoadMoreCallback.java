/*
 * Merges one loaded page into the activity's shared notes list when the refresh layout asks for
 * its count, then sorts, scrolls and decides whether more can load. It reads and changes the
 * activity's locateMode, firstLoad and targetCommentId, so each page handled here shapes how
 * loadNotes builds the next request.
 */
package com.calnonia.socialconnect.activity;

import android.text.TextUtils;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.socialconnect.model.Note;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.ViewHelper;

import java.util.ArrayList;

class NoteLoadMoreCallback implements CusCanRefreshLayout.DataLoadCallback {

    final NoteListCallback parent;
    final Object result;

    NoteLoadMoreCallback(NoteListCallback parent, Object result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public int getCount() {
        // The list is cleared on the first load, and also for a page loaded without a keyword
        // outside locate mode.
        if ((TextUtils.isEmpty(parent.keyword) && !parent.activity.locateMode) || parent.activity.firstLoad) {
            parent.activity.notes.clear();
        }
        ArrayList localItems = (ArrayList) result;
        // A null result returns before firstLoad is cleared, so the next page is still handled as
        // the first.
        if (localItems == null) return 0;
        // Pages are prepended, except in locate mode without a keyword, where they are appended at
        // the end.
        if (!parent.activity.locateMode) {
            parent.activity.notes.addAll(0, localItems);
        } else {
            if (TextUtils.isEmpty(parent.keyword)) {
                parent.activity.notes.addAll(localItems);
            } else {
                parent.activity.notes.addAll(0, localItems);
            }
        }

        parent.activity.sortNotes();
        int listSize = localItems.size();
        if (parent.activity.firstLoad && parent.activity.locateMode && parent.activity.targetCommentId > 0) {
            //定位到评论留言
            int pos = 0;
            for (int i = 0; i < parent.activity.notes.size(); i++) {
                if ((((Note) parent.activity.notes.get(i)).getId() == parent.activity.targetCommentId)) {
                    // The last note whose id matches wins; with no match pos stays 0. Clearing
                    // targetCommentId stops later pages from relocating.
                    pos = i;
                }
            }
            WidgetUtil.setShineTargetId(parent.activity.targetCommentId);
            parent.activity.targetCommentId = 0;
            ViewHelper.scrollToPosition(parent.activity.refreshLayout.getRecyclerView(), pos);
        } else {
            if (parent.activity.firstLoad) {
                ViewHelper.scrollToPosition(parent.activity.refreshLayout.getRecyclerView(), parent.activity.notes.size() - 1);
            }
        }
        parent.activity.firstLoad = false;
        // With pageSize 20, a 12-item page without a keyword leaves locate mode and disables load
        // more; outside locate mode even 20 of 20 disables it.
        if (listSize < parent.pageSize && TextUtils.isEmpty(parent.keyword)) {
            parent.activity.locateMode = false;
            parent.activity.refreshLayout.setLoadMoreEnable(false);
        } else if (!parent.activity.locateMode && listSize <= parent.pageSize && TextUtils.isEmpty(parent.keyword)) {
            parent.activity.refreshLayout.setLoadMoreEnable(false);
        }
        parent.activity.resetLoadMoreFlag();
        return localItems.size();
    }
}
