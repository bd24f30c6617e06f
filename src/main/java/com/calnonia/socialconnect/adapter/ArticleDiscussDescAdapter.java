/*
 * Renders a comment's detail header: the sender's avatar and name, the post time, a colored score
 * badge, the attitude label and the comment text. It also shows first-comment and main-comment
 * badges and a count of invited people. Attitude counts are filled by the static helper in
 * DiscussFollowAndRecommendAdapter. Tapping the text opens the discussion description. Tapping the
 * invite count opens CommentInvitePersonListAct with the raw id list.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.view.HighLightKeyWordMultiLinesTextView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.CommentInvitePersonListAct;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusDiscussUserAvatarView;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DateUtil;
import com.calnonia.util.StringUtil;

import java.util.List;

public class ArticleDiscussDescAdapter extends BaseMultiItemQuickAdapter<Comment, BaseViewHolder> {

    /**
     * Each instance keeps the Context it was built with, and the click handlers below use that one.
     */
    private Context context;

    /**
     * Only item type 1 is registered, and convert binds nothing for any other type.
     */
    public ArticleDiscussDescAdapter(Context context, List<Comment> data) {
        super(data);
        this.context = context;
        addItemType(1, R.layout.item_article_discuss);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Comment comment) {
        if (comment.getItemType() == 1) {
            CusDiscussUserAvatarView avatarView = helper.getView(R.id.cus_person_logo2);
            TextView nameText = helper.getView(R.id.tv_name);
            TextView firstView = helper.getView(R.id.first_discuss);
            TextView mainView = helper.getView(R.id.main_discuss);
            HighLightKeyWordMultiLinesTextView textView = helper.getView(R.id.content);
            TextView time = helper.getView(R.id.createtime);
            LinearLayout ll_score = helper.getView(R.id.ll_score);
            TextView score = helper.getView(R.id.score);
            TextView scoreFlag = helper.getView(R.id.scoreFlag);
            TextView invitedNumView = helper.getView(R.id.invitedNum);
            // The avatar view gets the name TextView as well, and the name text is then set
            // directly from the sender.
            avatarView.bindComment(comment, nameText);
            nameText.setText(comment.getSender().getName());
            // The relative time from DateUtil gets the fixed suffix " 发布评论" appended.
            time.setText(DateUtil.formatRecentTime(comment.getCreateTime()) + " 发布评论");
            // The score's sign selects both the badge background and the text. For example, 3
            // shows "+3" on the red agree background, -2 shows "-2" on the blue one, and 0 shows
            // "0" on gray.
            if (comment.getScore() > 0) {
                ll_score.setBackgroundResource(R.drawable.icon_discuss_agree_red_bg);
                score.setText("+" + comment.getScore());
            } else if (comment.getScore() < 0) {
                ll_score.setBackgroundResource(R.drawable.icon_discuss_disagree_blue_bg);
                score.setText(comment.getScore() + "");
            } else if (comment.getScore() == 0) {
                ll_score.setBackgroundResource(R.drawable.icon_discuss_neutral_gray_bg);
                score.setText("0");
            }
            // The score flag code is turned into display text by the enum's lookup.
            scoreFlag.setText(Comment.EnumScoreFlag.getNameByCode(comment.getScoreFlag()));
            // Status -1 replaces the content with the deleted-comment string.
            textView.setText(comment.getStatus() == -1 ? context.getResources().getString(R.string.discuss_delete) : comment.getContent());
            // The comment id is passed in both id positions, followed by the article id.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WidgetUtil.openDiscussDescription(context, comment.getId(), comment.getId(), comment.getArticle().getId());
                }
            });
            // The two badges are checked independently, so a comment that is both the article's
            // first and main comment shows "首评" and "主评" together.
            if (comment.getId() == comment.getArticle().getFirstCommentId()) {
                firstView.setText("首评");
                firstView.setVisibility(View.VISIBLE);
            } else {
                firstView.setVisibility(View.GONE);
            }
            if (comment.getId() == comment.getArticle().getMainCommentId()) {
                mainView.setText("主评");
                mainView.setVisibility(View.VISIBLE);
            } else {
                mainView.setVisibility(View.GONE);
            }
            // Attitude counts come from a shared static binder, so this row and the
            // follow/recommend rows show them the same way.
            DiscussFollowAndRecommendAdapter.bindAttitudeCounts(context, helper, comment, comment.getArticle());
            // atAids is a comma-separated id list. "12,34,56" splits into 3 entries and shows
            // "已邀请3人评论". Java's split drops trailing empty entries, so "12,34," counts as 2.
            final String atAids = comment.getAtAids();
            if (StringUtil.isBlank(atAids)) {
                invitedNumView.setVisibility(View.GONE);
            } else {
                invitedNumView.setVisibility(View.VISIBLE);
                String[] atAidArray = atAids.split(",");
                int atAidCount = atAidArray.length;
                invitedNumView.setText(String.format("已邀请%d人评论", atAidCount));
                // The unsplit string is passed under the "aids" extra, and the target activity
                // parses it.
                invitedNumView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CommentInvitePersonListAct.class);
                        intent.putExtra("aids", atAids);
                        ActivityLauncher.startActivityFromContext(context, intent);
                    }
                });
            }
        }
    }
}
