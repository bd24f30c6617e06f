package com.calnonia.socialconnect.activity;

import android.content.ClipData;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.socialconnect.model.PostComment;

/**
 * Menu for someone else's comment: 1 quote, 2 copy, 3 delete or report, matching the item order
 * built in showCommentMenu.
 */
class CommentMenuListener implements ListMenuDialog.OnMenuItemSelectedListener {
    final BestImPostDetailsActivity activity;
    final boolean canDelete;
    final PostComment comment;
    final int position;

    CommentMenuListener(
            BestImPostDetailsActivity activity, boolean canDelete, PostComment comment, int position) {
        this.activity = activity;
        this.canDelete = canDelete;
        this.comment = comment;
        this.position = position;
    }

    @Override
    public void onItemSelected(BaseAdapter adapter, int position) {
        // Here position is the menu index, while this.position is the comment's list index.
        if (position == 3) {
            if (canDelete) {
                activity.deleteComment(comment.getId(), this.position);
            } else {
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
                ListMenuDialog dialog = new ListMenuDialog(activity.activity, items, colors);
                dialog.setListener(new CommentReportListener(this, items));
                dialog.showAtBottom();
            }
        } else if (position == 2) {
            ClipData plainText = ClipData.newPlainText("Label", comment.getContent());
            activity.clipboardManager.setPrimaryClip(plainText);
            Toast.makeText(activity.activity, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
        } else if (position == 1) {
            // Sets the reply target read by sendComment; setInputMode(false) resets replyCommentId
            // to -1.
            activity.replyComment = comment;
            activity.replyCommentId = comment.getId();
            activity.inputEdit.setFocusable(true);
            activity.inputEdit.requestFocus();
            activity.inputEdit.setHint("引用" + comment.getMember().getName());
            activity.setInputMode(true);
            activity.inputBar.setVisibility(View.VISIBLE);
        }
    }
}
