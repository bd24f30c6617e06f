/*
 * Handles taps in the comment action menu for either of two activities, and the constructor used
 * decides which one receives the effects. Quote stores the comment as the reply target and opens
 * the input bar. Copy puts the comment text on the clipboard. The fourth row deletes the comment
 * or opens a second menu of report reasons. Row 0, the comment preview, does nothing.
 */
package com.calnonia.socialconnect.activity;

import android.content.ClipData;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.socialconnect.model.PostComment;
import account.AccountManager;

/**
 * Menu for someone else's comment: 1 quote, 2 copy, 3 delete or report, matching the item order
 * built in showCommentMenu.
 * Built for CommentDetailsActivity instead: 3 deletes when the comment was sent to the current
 * user, otherwise reports.
 */
class CommentMenuListener implements ListMenuDialog.OnMenuItemSelectedListener {
    /**
     * Exactly one of activity and detailsActivity is non-null, as chosen by the constructor.
     */
    final BestImPostDetailsActivity activity;
    final CommentDetailsActivity detailsActivity;
    /**
     * Decided by showCommentMenu. The details constructor leaves it false and checks the receiver
     * when the row is tapped.
     */
    final boolean canDelete;
    final PostComment comment;
    /**
     * Index of the comment in the host list, distinct from the menu row passed to onItemSelected.
     */
    final int position;

    CommentMenuListener(
            BestImPostDetailsActivity activity, boolean canDelete, PostComment comment, int position) {
        this.activity = activity;
        this.detailsActivity = null;
        this.canDelete = canDelete;
        this.comment = comment;
        this.position = position;
    }

    CommentMenuListener(CommentDetailsActivity activity, PostComment comment, int position) {
        this.activity = null;
        this.detailsActivity = activity;
        this.canDelete = false;
        this.comment = comment;
        this.position = position;
    }

    @Override
    public void onItemSelected(BaseAdapter adapter, int position) {
        if (detailsActivity != null) {
            onDetailsItemSelected(position);
            return;
        }
        if (position == 3) {
            if (canDelete) {
                activity.deleteComment(comment.getId(), this.position);
            } else {
                // Report reasons open in a second menu, where CommentReportListener sends the
                // tapped label as the reason.
                String[] items =
                        new String[]{
                                "广告骚扰",
                                "黄赌毒",
                                "辱骂/诅咒/人肉",
                                "刷屏闹版",
                                "政治敏感"
                        };
                int[] colors =
                        new int[]{
                                -2,
                                -2,
                                -2,
                                -2,
                                -2
                        };
                ListMenuDialog dialog = new ListMenuDialog(activity, items, colors);
                dialog.setListener(new CommentReportListener(this, items));
                dialog.showAtBottom();
            }
        } else if (position == 2) {
            ClipData plainText = ClipData.newPlainText("Label", comment.getContent());
            activity.clipboardManager.setPrimaryClip(plainText);
            Toast.makeText(activity, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
        } else if (position == 1) {
            // Setting replyComment and replyCommentId makes the next send a reply, and
            // setInputMode(true) raises the keyboard.
            activity.replyComment = comment;
            activity.replyCommentId = comment.getId();
            activity.inputEdit.setFocusable(true);
            activity.inputEdit.requestFocus();
            activity.inputEdit.setHint("引用" + comment.getMember().getName());
            activity.setInputMode(true);
            activity.inputBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rows for CommentDetailsActivity, which keeps its own reply fields and hides
     * commentLayout while its input bar shows.
     */
    private void onDetailsItemSelected(int position) {
        if (position == 3) {// 3=删除，投诉
            if (comment.getReceiverAid() == AccountManager.getInstance().getAccountId()) {// 删除
                detailsActivity.deleteComment(comment.getId(), this.position);
            } else {// 投诉
                String[] labels = new String[]{"广告骚扰", "黄赌毒", "辱骂/诅咒/人肉", "刷屏闹版", "政治敏感"};
                int[] actionIds = new int[]{-2, -2, -2, -2, -2};
                ListMenuDialog actionDialog = new ListMenuDialog(detailsActivity,
                        labels, actionIds);
                actionDialog.setListener(new ReportReasonListener(this, labels));
                actionDialog.showAtBottom();
            }
        } else if (position == 2) { // copy
            ClipData all = ClipData.newPlainText("Label", comment.getContent());
            detailsActivity.clipboardManager.setPrimaryClip(all);
            Toast.makeText(detailsActivity, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
        } else if (position == 1) {// 引用
            detailsActivity.replyTarget = comment;
            detailsActivity.replyToId = comment.getId();
            detailsActivity.inputEdit.setFocusable(true);
            detailsActivity.inputEdit.requestFocus();
            detailsActivity.inputEdit.setHint("引用" + comment.getMember().getName());
            detailsActivity.setInputVisible(true);
            detailsActivity.commentLayout.setVisibility(View.GONE);
            detailsActivity.inputBar.setVisibility(View.VISIBLE);
            detailsActivity.setInputVisible(true);
        }
    }
}
