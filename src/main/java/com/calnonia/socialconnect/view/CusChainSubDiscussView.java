/*
 * A comment row for a reply chain, built from a Comment passed to setComment. The constructors
 * inflate the layout, and setComment then fills the avatar, name, follow button, score badge,
 * content and counts from that comment. When the comment answers another one, the time line
 * becomes a SpannableString from buildContentSpan: grey time text, a coloured flag badge, and a
 * tappable target name that opens that sender's profile. Tapping the content opens the discussion
 * detail for this comment.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnonia.core.widget.view.CusDashLineView;
import com.calnonia.core.widget.view.ClickableTextSpan;
import com.calnonia.core.widget.view.HighLightKeyWordMultiLinesTextView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.DateUtil;
import com.calnonia.util.StringUtil;
import spans.RoundBackgroundSpan;

/**
 * Holds the comment between setComment and the click listeners, which read it later when tapped.
 */
public class CusChainSubDiscussView extends LinearLayout {
    private Context context;
    private Comment comment;

    public CusChainSubDiscussView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Builds "time flag name", where flag and name may be empty. The whole string is grey, a
     * rounded badge sits on the flag part, and a clickable span sits on the name part.
     */
    private SpannableString buildContentSpan(final Comment comment) {
        String createTime = DateUtil.formatRecentTime(comment.getCreateTime());
        String scoreFlagTxt = "";
        // Only Echo and NonEcho get a flag character; any other code leaves it empty, so no badge
        // is added.
        if (comment.getScoreFlag() == Comment.EnumScoreFlag.Echo.getCode()) {
            scoreFlagTxt = "抬";
        } else if (comment.getScoreFlag() == Comment.EnumScoreFlag.NonEcho.getCode()) {
            scoreFlagTxt = "杠";
        }
        int bgColor;
        // Any flag other than Echo picks blue, but the badge is only drawn when the flag text is
        // non-empty, so in practice blue is used only for NonEcho.
        if (comment.getScoreFlag() == Comment.EnumScoreFlag.Echo.getCode()) {
            bgColor = R.color.public_bg_color_F75F7B;
        } else {
            bgColor = R.color.public_bg_color_blue_4A81F8;
        }
        String targetCommentName = "";
        // The target's sender is read without a null check, so a target comment must carry a
        // sender.
        if (comment.getTargetComment() != null) {
            targetCommentName = comment.getTargetComment().getSender().getName();
        }

        // Example: with an empty flag and an empty name, content is createTime plus two spaces,
        // and no round-background span is added.
        String content = createTime + " " + scoreFlagTxt + " " + targetCommentName;
        SpannableString cs = new SpannableString(content);

        ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.public_txt_color_989898));
        // Grey covers the full text first; the badge and clickable spans are set later on parts of
        // it.
        cs.setSpan(fcs, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        RoundBackgroundSpan span = new RoundBackgroundSpan(context,
                context.getResources().getColor(bgColor), ContextCompat.getColor(context, R.color.white));
        if (StringUtil.isNotEmpty(scoreFlagTxt)) {
            // Example: a time of length 5 and flag "抬" give a badge from 5 to 7, covering the
            // space before the flag and the flag itself.
            cs.setSpan(span, createTime.length(), (createTime + " " + scoreFlagTxt).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (StringUtil.isNotEmpty(targetCommentName)) {
            ClickableTextSpan cts = new ClickableTextSpan(targetCommentName, comment.getTargetComment().getSender().getId());
            cts.setListener(new ClickableTextSpan.OnSpanClickListener() {
                @Override
                public void onClick3(View view) {
                    // Opens the profile of the target sender whose id the span was built with.
                    SocialActivityLauncher.openUserHomeById(context, comment.getTargetComment().getSender().getId());
                }
            });
            // Continuing the example with name "Li": content has length 10, so the clickable span
            // runs from 7 to 10 and covers the space before the name and the name.
            cs.setSpan(cts, (createTime + " " + scoreFlagTxt).length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return cs;
    }

    private void init(Context context) {
        this.context = context;
        // Inflates the row layout into this LinearLayout; bindData later finds every child by id.
        LayoutInflater.from(getContext()).inflate(R.layout.item_chain_sub_discuss, this);
    }

    /**
     * Reads this.comment throughout, so it has to run after the field is set, as setComment does.
     */
    private void bindData() {
        ((CusDashLineView) findViewById(R.id.dash_line)).setStyleMode(6);
        CusDiscussUserAvatarView cusPersonLogoView = findViewById(R.id.cus_person_logo2);
        TextView nickNameText = (TextView) findViewById(R.id.name);
        TextView createTimeText = (TextView) findViewById(R.id.createtime);
        LinearLayout scoreLy = (LinearLayout) findViewById(R.id.ll_score);
        TextView scoreTxt = (TextView) findViewById(R.id.score);
        TextView scoreFlagTxt = (TextView) findViewById(R.id.scoreFlag);
        LinearLayout contentLL = (LinearLayout) findViewById(R.id.ll_content);

        HighLightKeyWordMultiLinesTextView contentTxt = (HighLightKeyWordMultiLinesTextView) findViewById(R.id.content);

        final TextView agreeCountTxt = (TextView) findViewById(R.id.agreeNum);
        final TextView disAgreeNumTxt = (TextView) findViewById(R.id.disAgreeNum);
        final TextView commentNumTxt = (TextView) findViewById(R.id.commentNum);

        cusPersonLogoView.bindComment(this.comment, nickNameText);// logo和名字

        nickNameText.setText(comment.getSender().getName());

        CusFollowStateButton followStateBtn = (CusFollowStateButton) findViewById(R.id.follow_btn);
        followStateBtn.bindContact(this.comment.getSender(), null);// 关注状态按钮

        // A top-level comment shows the plain time with the score box. A reply shows the span line
        // and hides the score box, although the box's background and text are still set below.
        if (comment.getTargetComment() == null) {
            String createTime = DateUtil.formatRecentTime(comment.getCreateTime());
            createTimeText.setText(createTime);
            scoreLy.setVisibility(VISIBLE);
        } else {
            createTimeText.setText(buildContentSpan(comment));
            scoreLy.setVisibility(GONE);

        }

        // The three branches cover every integer. Example: 3 gives "+3" on red, -2 gives "-2" on
        // blue because the number carries its own sign, and 0 gives "0" on grey.
        if (comment.getScore() > 0) {// 抬
            scoreLy.setBackgroundResource(R.drawable.icon_discuss_agree_red_bg);
            scoreTxt.setText("+" + comment.getScore());
        } else if (comment.getScore() < 0) {// 杠
            scoreLy.setBackgroundResource(R.drawable.icon_discuss_disagree_blue_bg);
            scoreTxt.setText(comment.getScore() + "");
        } else if (comment.getScore() == 0) {// 中立
            scoreLy.setBackgroundResource(R.drawable.icon_discuss_neutral_gray_bg);
            scoreTxt.setText("0");
        }

        scoreFlagTxt.setText(Comment.EnumScoreFlag.getNameByCode(comment.getScoreFlag()));// 中立\抬\杠显示

        // Gravity and background are set in both branches so a reused row drops the deleted look.
        if (comment.getStatus() == -1) {
            contentTxt.setText(R.string.discuss_delete);
            contentTxt.setGravity(Gravity.CENTER);
            contentLL.setBackgroundResource(R.drawable.bg_postdynamic_url);
        } else {
            contentTxt.setText(this.comment.getContent());
            contentTxt.setGravity(Gravity.TOP | Gravity.LEFT);
            contentLL.setBackgroundResource(R.color.white);
        }

        contentTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击子回复
                WidgetUtil.openDiscussDescription(context, comment.getId(), comment.getId(), comment.getArticle().getId());
            }
        });

        // Zero or negative counts show empty text rather than "0".
        if (comment.getAgreeNum() > 0) {
            agreeCountTxt.setText(String.valueOf(comment.getAgreeNum()));
        } else {
            agreeCountTxt.setText("");
        }

        if (comment.getDisAgreeNum() > 0) {
            disAgreeNumTxt.setText(String.valueOf(comment.getDisAgreeNum()));
        } else {
            disAgreeNumTxt.setText("");
        }

        if (comment.getReplyNum() > 0) {
            commentNumTxt.setText(String.valueOf(comment.getReplyNum()));
        } else {
            commentNumTxt.setText("");
        }
    }

    /**
     * Stores the comment and then binds at once; calling it again rebinds every field.
     */
    public void setComment(Comment comment) {
        this.comment = comment;
        bindData();
    }

    public CusChainSubDiscussView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CusChainSubDiscussView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
