/*
 * Sends the tapped reason label from the report menu as a report on the comment of the
 * CommentMenuListener that opened it.
 */
package com.calnonia.socialconnect.activity;

import android.widget.BaseAdapter;

import com.calnonia.core.widget.view.ListMenuDialog;

class CommentReportListener implements ListMenuDialog.OnMenuItemSelectedListener {
    private final CommentMenuListener outer;
    private final String[] items;

    CommentReportListener(CommentMenuListener commentMenuListener, String[] items) {
        this.outer = commentMenuListener;
        this.items = items;
    }

    @Override
    public void onItemSelected(BaseAdapter adapter, int position) {
        // The menu row indexes the label array directly.
        outer.activity.reportComment(outer.comment.getId(), items[position]);
    }
}
