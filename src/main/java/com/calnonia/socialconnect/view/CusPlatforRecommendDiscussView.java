/*
 * Shows one recommended comment: the sender's avatar and name, a score badge, and a line that
 * joins the attitude, an optional reply target and the content. Callers pass the comment through
 * setComment or setCommentWithMode, and both rebind every child view. Tapping the content opens a
 * screen chosen by the isArticle flag. isArticle keeps its last value, so setComment on its own
 * reuses the mode from an earlier setCommentWithMode, or false if there was none.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.ArticleDiscussDescAct;
import com.calnonia.socialconnect.activity.PlatformRecommendAllDiscusscAct;
import com.calnonia.socialconnect.model.Comment;

public class CusPlatforRecommendDiscussView extends LinearLayout {


    /**
     * The constructor's context, used by the click handler to start activities.
     */
    private Context context;

    private Comment comment;
    private boolean isArticle;


    public CusPlatforRecommendDiscussView(Context context) {
        super(context);
        init(context);
    }

    public CusPlatforRecommendDiscussView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CusPlatforRecommendDiscussView(Context context, AttributeSet attrs,
                                          int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.item_include_platform_recommend_discuss, this);
    }

    public void setCommentWithMode(Comment comment, boolean isArticle) {
        this.comment = comment;
        this.isArticle = isArticle;
        bindComment();
    }

    public void setComment(Comment comment) {
        this.comment = comment;
        bindComment();
    }

    /**
     * Builds the text as "attitude name: content". A target id of 0 marks a top-level comment and
     * gets "表示" plus the score flag's name. A positive target id marks a reply: it gets 抬 for Echo
     * or 杠 for NonEcho, and names the targeter when the target aid is positive. A negative id
     * leaves both parts empty, giving " : content". A status of -1 swaps the content for the
     * deleted-discussion string.
     */
    private String buildAttitudeText(TextView tv, Comment comment) {

        String attitude = "";
        String commenterName = "";
        if (comment.getTargetId() == 0) {
            attitude = "表示" + Comment.EnumScoreFlag.getNameByCode(comment.getScoreFlag());
        } else if (comment.getTargetId() > 0) {
            if (comment.getScoreFlag() == Comment.EnumScoreFlag.Echo.getCode()) {
                attitude = "抬";
            } else if (comment.getScoreFlag() == Comment.EnumScoreFlag.NonEcho.getCode()) {
                attitude = "杠";
            }
            if (comment.getTargetAid() > 0) {
                commenterName = comment.getTargeter().getName();
            }
        }


        String content = comment.getStatus() == -1 ? tv.getContext().getResources().getString(R.string.discuss_delete) : comment.getContent();
        content = attitude + " " + commenterName + ": " + content;
        return content;
    }

    private void bindComment() {
        LinearLayout llPersonLogo = (LinearLayout) findViewById(R.id.ll_person_logo);
        CusDiscussUserAvatarView cusAvatar = (CusDiscussUserAvatarView) findViewById(R.id.cus_avatar);
        LinearLayout llScore = (LinearLayout) findViewById(R.id.ll_score);
        TextView score = (TextView) findViewById(R.id.score);
        LinearLayout llName = (LinearLayout) findViewById(R.id.ll_name);
        TextView name = (TextView) findViewById(R.id.name);
        LinearLayout llAttitude = (LinearLayout) findViewById(R.id.ll_attitude_content);
        TextView attitudeContent = (TextView) findViewById(R.id.attitude_content);

        // The avatar view receives the name TextView as well as the comment.
        cusAvatar.bindComment(comment, name);

        name.setText(comment.getSender().getName());
        attitudeContent.setText(buildAttitudeText(attitudeContent, comment));

        // Both branches put the comment's article under the "article" key; only the target
        // activity differs.
        attitudeContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (isArticle) {
                    intent.setClass(context, ArticleDiscussDescAct.class);
                    intent.putExtra("article", comment.getArticle());
                } else {
                    intent.setClass(context, PlatformRecommendAllDiscusscAct.class);
                    intent.putExtra("article", comment.getArticle());
                }
                context.startActivity(intent);
            }
        });


        // A positive score gets a + prefix, so 3 shows "+3". A negative score prints its own minus
        // sign. Each sign has its own badge background.
        if (comment.getScore() > 0) {
            score.setText("+" + comment.getScore());
            score.setBackgroundResource(R.drawable.cus_radius_1000dp_feccd5);
        } else if (comment.getScore() < 0) {
            score.setText(comment.getScore() + "");
            score.setBackgroundResource(R.drawable.cus_radius_1000dp_c0d0f6);
        } else if (comment.getScore() == 0) {
            score.setText("0");
            score.setBackgroundResource(R.drawable.cus_radius_1000dp_cfcfcf);
        }
    }

}
