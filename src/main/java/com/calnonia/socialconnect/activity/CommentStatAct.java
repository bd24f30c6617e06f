/*
 * Shows one comment, passed serialized under "comment" in the launch bundle, with sender, time,
 * score badge and body, plus five counters fetched from the server. readIntentExtras must store
 * the comment before initViews, which reads it throughout without a null check. initViews binds
 * each counter view with -1 and a label and description, fills the header and body, then calls
 * loadStats. On success loadStats writes the fetched counts into the same five views; a failure
 * only logs, so the counters keep their initial value.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.view.CusCommentStatNumberView;
import com.calnonia.socialconnect.view.CusDiscussUserAvatarView;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.JsonReflector;

import logging.Logger;

import org.json.JSONObject;

public class CommentStatAct extends AbsBaseActivity {
    private CusCommentStatNumberView showCountView;
    private CusCommentStatNumberView replyCountView;
    private CusCommentStatNumberView viewCountView;
    private CusCommentStatNumberView forwardCountView;
    private CusCommentStatNumberView saveCountView;
    /**
     * Set only in readIntentExtras; every method here dereferences it, so the bundle must carry
     * it.
     */
    private Comment comment;

    @Override
    protected int getLayoutId2() {
        return R.layout.act_comment_stat;
    }

    @Override
    protected void initViews(View root) {
        setupTopbar();
        showCountView = (CusCommentStatNumberView) findViewById(R.id.zhanshi_frame);
        replyCountView = (CusCommentStatNumberView) findViewById(R.id.hudong_frame);
        viewCountView = (CusCommentStatNumberView) findViewById(R.id.liulan_frame);
        forwardCountView = (CusCommentStatNumberView) findViewById(R.id.zhuanfa_frame);
        saveCountView = (CusCommentStatNumberView) findViewById(R.id.shoucang_frame);
        // Each counter starts at -1 until loadStats replaces it with the fetched value.
        showCountView.bindData(-1, "展示量", "用户在友接接内，看到这条评论的次数");
        replyCountView.bindData(-1, "互动次数", "用户与这条评论的互动的次数");
        viewCountView.bindData(-1, "浏览详情", "用户点击查看这条评论的次数");
        forwardCountView.bindData(-1, "转发", "用户转发这条评论的次数");
        saveCountView.bindData(-1, "收藏", "用户收藏这条评论的次数");
        CusDiscussUserAvatarView logoView = (CusDiscussUserAvatarView) findViewById(R.id.cus_person_logo2);
        TextView nameTv = (TextView) findViewById(R.id.name);
        TextView timeTv = (TextView) findViewById(R.id.createtime);
        TextView disLevelTv = (TextView) findViewById(R.id.uplevel_score2);
        LinearLayout frame = (LinearLayout) findViewById(R.id.ll_content);
        TextView content = (TextView) findViewById(R.id.content);

        logoView.bindComment(comment, nameTv);
        nameTv.setText(comment.getSender().getName());
        // A top-level comment shows only the relative time. A reply appends "表示", a stance word
        // and the target sender's name. For example, the Echo flag gives "抬" and NonEcho gives
        // "杠"; any other flag leaves the stance empty.
        if (comment.getTargetComment() == null) {
            timeTv.setText(DateUtil.formatRecentTime(comment.getCreateTime()));
        } else {
            String ss = "";
            if (comment.getScoreFlag() == Comment.EnumScoreFlag.Echo.getCode()) {
                ss = "抬";
            } else if (comment.getScoreFlag() == Comment.EnumScoreFlag.NonEcho.getCode()) {
                ss = "杠";
            }
            String sname = "";
            if (comment.getTargetComment() != null) {
                sname = comment.getTargetComment().getSender().getName();
            }
            timeTv.setText(DateUtil.formatRecentTime(comment.getCreateTime()) + " 表示 " + ss + " " + sname);
        }
        // Positive scores get a "+" prefix, so 5 shows "+5". Negative scores already carry their
        // sign, so -2 shows "-2". Zero shows "0". Each of the three cases gets its own background.
        if (comment.getScore() > 0) {
            disLevelTv.setText("+" + comment.getScore());
            disLevelTv.setBackgroundResource(R.drawable.cus_f85f7b_radius_1000dp);
        } else if (comment.getScore() < 0) {
            disLevelTv.setText("" + comment.getScore());
            disLevelTv.setBackgroundResource(R.drawable.cus_4a81f8_radius_1000dp);
        } else if (comment.getScore() == 0) {
            disLevelTv.setText("0");
            disLevelTv.setBackgroundResource(R.drawable.cus_666666_radius_1000dp);
        }
        // Made visible first because this view can be reused, and only the last branch below hides
        // it.
        frame.setVisibility(View.VISIBLE);
        // Status -1 shows the deleted-comment string centred on a bordered background with 10dp
        // padding. Non-empty text is shown top-left on a transparent background. Otherwise the
        // frame is hidden.
        if (comment.getStatus() == -1) {
            content.setText(R.string.discuss_delete);
            content.setGravity(Gravity.CENTER);
            frame.setBackgroundResource(R.drawable.bg_postdynamic_url);
            frame.setPadding(DensityUtil.dpToPx(activity,10),DensityUtil.dpToPx(activity,10),DensityUtil.dpToPx(activity,10),DensityUtil.dpToPx(activity,10));
        } else if (!TextUtils.isEmpty(comment.getContent())) {
            content.setText(comment.getContent());
            content.setGravity(Gravity.TOP | Gravity.LEFT);
            frame.setBackgroundResource(R.color.transparent);
        } else {
            frame.setVisibility(View.GONE);
        }
        loadStats();
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        // Reads the comment with no null check on the bundle or the result; initViews depends on
        // this having run.
        comment = (Comment) bundle.getSerializable("comment");
    }

    private void loadStats() {
        // Queries stats by the comment's id; the callback fills the views found in initViews, so
        // this must run after they are assigned.
        ArticleHelper.fetchCommentStat(comment.getId(), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object cookie, String error) {
                Logger.error(error);
            }

            @Override
            public void onSuccess(Object cookie, JSONObject response) {
                // Each of the five keys is read as an Integer and maps one-to-one onto the counter
                // view bound with the same label.
                int showCount = JsonReflector.extractValue(response, "showCount", Integer.class);
                int replyCount = JsonReflector.extractValue(response, "replyCount", Integer.class);
                int viewCount = JsonReflector.extractValue(response, "viewCount", Integer.class);
                int forwardCount = JsonReflector.extractValue(response, "forwardCount", Integer.class);
                int saveCount = JsonReflector.extractValue(response, "saveCount", Integer.class);
                showCountView.setData(showCount);
                replyCountView.setData(replyCount);
                viewCountView.setData(viewCount);
                forwardCountView.setData(forwardCount);
                saveCountView.setData(saveCount);
            }
        });
    }

    /**
     * Titles the screen; only the back action does anything, closing this activity.
     */
    private void setupTopbar() {
        Topbar topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitle("评论数据详细");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
    }
}
