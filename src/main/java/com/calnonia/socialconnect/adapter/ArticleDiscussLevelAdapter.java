/*
 * Renders each comment in a discussion thread: avatar and name, the text (or the deleted notice),
 * the relative time, attitude counts, and a score. Top-level comments, with targetId at most 0,
 * show the score badge with its flag name. Replies, with targetId above 0, hide that badge and
 * show a smaller pill with a one-character attitude word, plus the replied-to person's name when
 * targetAid is above 0. Tapping the text opens the discussion description.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.view.HighLightKeyWordMultiLinesTextView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusDiscussUserAvatarView;
import com.calnonia.util.DateUtil;

import java.util.List;

public class ArticleDiscussLevelAdapter extends BaseMultiItemQuickAdapter<Comment, BaseViewHolder> {

    /**
     * Per instance, so each adapter keeps its own constructor's Context.
     */
    private Context context;

    /**
     * Type 1 is the only registered layout, and convert binds without checking the type.
     */
    public ArticleDiscussLevelAdapter(Context context, List<Comment> data) {
        super(data);
        this.context = context;
        addItemType(1, R.layout.item_discuss_level);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Comment comment) {
        CusDiscussUserAvatarView avatarView = helper.getView(R.id.cus_person_logo2);
        TextView nameText = helper.getView(R.id.tv_name);
        // The name view is handed to the avatar binder before its text is set from the sender.
        avatarView.bindComment(comment, nameText);
        nameText.setText(comment.getSender().getName());
        HighLightKeyWordMultiLinesTextView textView = helper.getView(R.id.content);
        // The deleted-comment string comes from the view's own Context rather than the adapter's
        // one.
        textView.setText(comment.getStatus() == -1 ? textView.getContext().getResources().getString(R.string.discuss_delete) : comment.getContent());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WidgetUtil.openDiscussDescription(context, comment.getId(), comment.getId(), comment.getArticle().getId());
            }
        });

        TextView time = helper.getView(R.id.createtime);
        // Unlike the description header, the time is shown with no suffix.
        time.setText(DateUtil.formatRecentTime(comment.getCreateTime()));
        DiscussFollowAndRecommendAdapter.bindAttitudeCounts(context, helper, comment, comment.getArticle());
        LinearLayout ll_score = helper.getView(R.id.ll_score);
        TextView score = helper.getView(R.id.score);
        TextView scoreFlag = helper.getView(R.id.scoreFlag);
        LinearLayout ll_uplevel_score = helper.getView(R.id.ll_uplevel_score);
        TextView uplevel_score = helper.getView(R.id.uplevel_score);
        TextView uplevel_attitude_name = helper.getView(R.id.uplevel_attitude_name);
        // These two branches cover every targetId value, so exactly one of the two score
        // containers is visible after each bind.
        if (comment.getTargetId() <= 0) {
            ll_score.setVisibility(View.VISIBLE);
            ll_uplevel_score.setVisibility(View.GONE);
            // The same sign rules apply as in the description adapter: 5 shows "+5" red, -1 shows
            // "-1" blue, 0 shows "0" gray.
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
            scoreFlag.setText(Comment.EnumScoreFlag.getNameByCode(comment.getScoreFlag()));
        } else if (comment.getTargetId() > 0) {
            ll_score.setVisibility(View.GONE);
            ll_uplevel_score.setVisibility(View.VISIBLE);
            // In the reply pill, the sign selects a rounded background on the score text itself,
            // not on the container.
            if (comment.getScore() > 0) {
                uplevel_score.setText("+" + comment.getScore());
                uplevel_score.setBackgroundResource(R.drawable.cus_radius_1000dp_feccd5);
            } else if (comment.getScore() < 0) {
                uplevel_score.setText(comment.getScore() + "");
                uplevel_score.setBackgroundResource(R.drawable.cus_radius_1000dp_c0d0f6);
            } else if (comment.getScore() == 0) {
                uplevel_score.setText("0");
                uplevel_score.setBackgroundResource(R.drawable.cus_radius_1000dp_cfcfcf);
            }
            // Echo maps to "抬" and NonEcho to "杠". Any other flag leaves the word empty.
            String attitudeName = "";
            if (comment.getScoreFlag() == Comment.EnumScoreFlag.Echo.getCode()) {
                attitudeName = "抬";
            } else if (comment.getScoreFlag() == Comment.EnumScoreFlag.NonEcho.getCode()) {
                attitudeName = "杠";
            }
            // When targetAid is positive, the targeter's name is appended after a space, for
            // example "杠 " followed by the name. That case requires getTargeter to be non-null.
            uplevel_attitude_name.setText(comment.getTargetAid() > 0 ? attitudeName + " " + comment.getTargeter().getName() : attitudeName);
        }
    }
}
