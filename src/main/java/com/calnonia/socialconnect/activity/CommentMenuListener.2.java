package com.calnonia.socialconnect.activity;

import android.content.ClipData;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.socialconnect.model.PostComment;
import account.AccountManager;

/**
 * Menu handler for others' comments. Items: 1 quote, 2 copy, 3 delete when the comment was sent to
 * the current user, otherwise report.
 */
class CommentMenuListener implements ListMenuDialog.OnMenuItemSelectedListener {
    final CommentDetailsActivity activity;
    final PostComment comment;
    final int position;

    CommentMenuListener(CommentDetailsActivity activity, PostComment comment, int position) {
        this.activity = activity;
        this.comment = comment;
        this.position = position;
    }

    @Override
    public void onItemSelected(BaseAdapter adapter,
                               int position) {

        // Re-derives the meaning of item 3 from receiverAid, which must match the labels built in
        // showCommentMenu.
        if (position == 3) {// 3=删除，投诉
            if (comment.getReceiverAid() == AccountManager.getInstance().getAccountId()) {// 删除
                activity.deleteComment(comment.getId(), this.position);
            } else {// 投诉
                // Label text is sent as the report reason, so changing it changes what the server
                // receives.
                String[] labels2 = new String[]{"广告骚扰", "黄赌毒", "辱骂/诅咒/人肉", "刷屏闹版", "政治敏感"};
                int[] actionIds2 = new int[]{-2, -2, -2, -2, -2};
                ListMenuDialog actionDialog2 = new ListMenuDialog(activity.activity,
                        labels2, actionIds2);
                actionDialog2.setListener(new ReportReasonListener(this, labels2));
                actionDialog2.showAtBottom();
            }
        } else if (position == 2) { // copy
            ClipData all = ClipData.newPlainText("Label", comment.getContent());
            activity.clipboardManager.setPrimaryClip(all);
            Toast.makeText(activity.activity, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
        } else if (position == 1) {// 引用
            // Setting replyTarget together with replyToId keeps sendComment from dereferencing a
            // null target.
            activity.replyTarget = comment;
            activity.replyToId = comment.getId();
            activity.inputEdit.setFocusable(true);
            activity.inputEdit.requestFocus();
            activity.inputEdit.setHint("引用" + comment.getMember().getName());
            activity.setInputVisible(true);
            activity.commentLayout.setVisibility(View.GONE);
            activity.inputBar.setVisibility(View.VISIBLE);
            activity.setInputVisible(true);
        }
    }
}
