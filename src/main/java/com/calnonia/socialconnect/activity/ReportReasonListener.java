/*
 * Sends a report for the comment held by a CommentMenuListener, using the selected reason label as
 * the reason.
 */
package com.calnonia.socialconnect.activity;

import android.widget.BaseAdapter;

import com.calnonia.core.widget.view.ListMenuDialog;

class ReportReasonListener implements ListMenuDialog.OnMenuItemSelectedListener {
    final CommentMenuListener menuListener;
    final String[] labels2;

    ReportReasonListener(CommentMenuListener menuListener, String[] labels2) {
        this.menuListener = menuListener;
        this.labels2 = labels2;
    }

    @Override
    public void onItemSelected(BaseAdapter adapter,
                               int position) {
        // position indexes labels2 directly.
        menuListener.detailsActivity.reportComment(menuListener.comment.getId(), labels2[position]);
    }
}
