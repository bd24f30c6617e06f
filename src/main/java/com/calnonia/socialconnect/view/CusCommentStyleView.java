/*
 * Renders one line about a contact's reaction: avatar, name, then a text made of a prefix plus the
 * target comment's content. The prefix depends on item type 1103 and on the category. setData
 * fills everything synchronously and posts a runnable, which later measures how much of the
 * comment text fits beside the name. Whatever does not fit is copied into a second TextView, so
 * long comments continue on their own line.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.model.RmsgComment;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.KeyboardUtil2;

/**
 * 评论样式，呈现某联系人对媒体元素的评论
 */
public class CusCommentStyleView extends LinearLayout {

    private CusPersonLogoView logoView;//评论人头像
    private CusAutoSizeNameAndRelationDegreeView nameView;//评论人姓名
    private TextView commentText;//评论内容，或者“赞了”“选推了分享号”
    private TextView overflowText;//溢出的评论内容，溢出部分单独占一行

    public CusCommentStyleView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_comment_style, this);
        logoView = (CusPersonLogoView) findViewById(R.id.comment_logo);
        nameView = (CusAutoSizeNameAndRelationDegreeView) findViewById(R.id.comment_sender_name);
        commentText = (TextView) findViewById(R.id.comment_1);
        overflowText = (TextView) findViewById(R.id.comment_2);
    }

    public void setData(Rmsg rmsg) {
        logoView.showContact(rmsg.getSender());
        // The name may take at most two thirds of the screen width before the comment area is
        // computed from what remains.
        nameView.setMaxNameAndWrapContentMode((int) (KeyboardUtil2.getScreenWidth(getContext()) * 2f / 3f));
        nameView.setContactAutoMode(rmsg.getSender());
        // The posted runnable runs after setData returns, so commentText already holds the text
        // set at the end of this method when it is measured.
        nameView.post(new Runnable() {
            @Override
            public void run() {
                //先算姓名的宽度，然后再算出右侧留给评论内容的宽度
                int nameViewWidth = nameView.getWidth();
                // Comment space is this view's width minus the name's width minus a fixed 47dp.
                int maxWidthOnLineForContent = CusCommentStyleView.this.getWidth() - nameViewWidth - DensityUtil.dpToPx(getContext(), 47.0F);

                String comment = commentText.getText().toString();
                // breakText counts how many leading characters fit in that width. If all of them
                // fit, nothing overflows.
                int length = commentText.getPaint().breakText(comment, true, maxWidthOnLineForContent, null);
                if (length == comment.length()) {//不用折行
                    overflowText.setVisibility(GONE);
                } else {
                    overflowText.setVisibility(VISIBLE);
                    // The overflow line holds everything past the fitted prefix. For example, a
                    // 20-character comment with 12 fitting shows characters 12 to 19 here.
                    overflowText.setText(commentText.getText().toString().substring(length, comment.length()));
                }
            }
        });

        String start = "";
        // For type 1103, category 1 gives "赞了" and any other category gives "选推了分享号". For other
        // types, category 1 gives "评论：" and any other category gives "评论了分享号：".
        if (rmsg.getItemType() == 1103) {
            start = rmsg.getCategory() == 1 ? "赞了" : "选推了分享号";
        } else {
            start = rmsg.getCategory() == 1 ? "评论：" : "评论了分享号：";
        }
        String strComment = "";
        RmsgComment targetComment = rmsg.getTargetRmsgComment();
        if (targetComment != null) {
            strComment = targetComment.getContent();
        }
        // Missing content becomes "" so that concatenation never yields the text "null".
        strComment = TextUtils.isEmpty(strComment) ? "" : strComment;

        // Only the first attachment decides the tag: file types 1 or 2 add [图片], 4 or 5 add [视频],
        // and any other type adds nothing.
        if (targetComment != null && targetComment.getMediaList() != null && targetComment.getMediaList().size() > 0) {//有附件，则加一个标签
            MediaResource mediumRes = targetComment.getMediaList().get(0);
            if (mediumRes.getFileType() == 1 || mediumRes.getFileType() == 2) {
                strComment = "[图片]" + strComment;
            } else if (mediumRes.getFileType() == 5 || mediumRes.getFileType() == 4) {
                strComment = "[视频]" + strComment;
            }
        }
        // Type 1103 shows the prefix alone. Otherwise the tagged content is appended; for example,
        // category 1 with an image and content "好" gives "评论：[图片]好".
        String comment = rmsg.getItemType() == 1103 ? start : start + strComment;
        commentText.setText(comment);
    }

    public CusCommentStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CusCommentStyleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
