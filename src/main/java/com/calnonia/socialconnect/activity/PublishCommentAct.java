/*
 * Lets the user write and publish a comment, with an attitude score, optional circles and an
 * optional topic, on the article passed in the "article" extra. readIntentExtras takes the article
 * and any draft text. initViews binds the article, prefills the editor and wires the circle and
 * topic pickers. Their results come back through onActivityResult under request codes 1020 and
 * 1021 into selectedCircleIds and topic. The topbar's right action sends everything through
 * submitComment. Backing out with text offers saveDraft, which stores a Draft for the article.
 * Both saving a draft and a successful submit after opening with draft text post
 * "activate_draft_icon" on the event bus.
 */
package com.calnonia.socialconnect.activity;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.expandableLayout.ExpandableRelativeLayout;
import com.calnonia.core.widget.view.HighLightKeyWordMultiLinesTextView;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.DiscussFollowAndRecommendAdapter;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.model.Article;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.model.Draft;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusCommentSupportDetailsView;
import com.calnonia.socialconnect.view.CusDoubleScoreProgressBar;
import com.calnonia.socialconnect.view.CusShowYourAttitudeView;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONObject;

import account.AccountManager;
import expandable.ExpandableListener;
import logging.Logger;

public class PublishCommentAct extends AbsBaseActivity {
    private Article article;
    /**
     * Text of an existing draft. When it is non-blank, it prefills the editor and tells
     * submitComment to delete the stored draft after a successful post.
     */
    private String draft;
    private double score;
    private int scoreFlag;
    /**
     * This single list is passed to the circle selector, stored in the draft and joined by
     * submitComment. onActivityResult refills it in place rather than replacing it.
     */
    private ArrayList selectedCircleIds = new ArrayList<>();
    /**
     * Starts empty, so postComment receives "" when no topic was picked.
     */
    private String topic = "";

    private Topbar topbar;
    private View circleFrame;
    private View topicFrame;
    private TextView topicKeyword;
    private CusShowYourAttitudeView attitudeView;
    private EditText commentEdit;
    private ImageView arrowDown;
    private ExpandableRelativeLayout expandableLayout;
    private CusCommentSupportDetailsView supportView;

    private void bindArticle() {
        ImageView articleImg = (ImageView) findViewById(R.id.article_img);
        HighLightKeyWordMultiLinesTextView articleTitle = (HighLightKeyWordMultiLinesTextView) findViewById(R.id.article_title);
        CusDoubleScoreProgressBar progressBar = (CusDoubleScoreProgressBar) findViewById(R.id.progress_bar);
        LinearLayout llSource = (LinearLayout) findViewById(R.id.ll_sourceWeb);
        TextView tvSource = (TextView) findViewById(R.id.tv_sourceWeb);

        // Delegates the image, title, score bar and source views to
        // DiscussFollowAndRecommendAdapter.bindArticleViews.
        DiscussFollowAndRecommendAdapter.bindArticleViews(articleImg, articleTitle, article, null, progressBar, llSource, tvSource);
    }

    private void initTopbar() {
        topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitle("请发布你的评论");
        topbar.setSlotText("发布", 4);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                submitComment();
            }

            @Override
            public void onMiddleClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                // Only non-blank text brings up the dialog. Saving stores the draft and then
                // closes; declining dismisses the dialog and closes. Blank text closes at once.
                if (!StringUtil.isBlank(commentEdit.getText().toString())) {
                    new InputDialog.Builder(activity).setMessage("将此条评论保存到草稿箱？").setOkButton("保存", new InputDialog.Builder.OnButtonClickListener() {
                        @Override
                        public void onClick4(DialogInterface paramDialogInterface, View paramView) {
                            //保存草稿
                            saveDraft();
                            finish();
                        }
                    }).setCancelButton("不保存", new InputDialog.Builder.OnButtonClickListener() {
                        @Override
                        public void onClick4(DialogInterface paramDialogInterface, View paramView) {
                            paramDialogInterface.dismiss();
                            finish();
                        }
                    }).create().show();
                } else {
                    finish();
                }
                //隐藏键盘
                KeyboardUtil2.hideSoftInput(activity, commentEdit);
            }
        });
    }


    private void submitComment() {
        // The score goes through its string form, so the double keeps the digits the score prints
        // as; a score that prints as 4.5 arrives as exactly 4.5.
        double score = new BigDecimal(String.valueOf(attitudeView.getCurScore())).doubleValue();
        // Comment.EnumScoreFlag turns the attitude label shown by attitudeView into a numeric
        // code.
        int scoreFlag = Comment.EnumScoreFlag.getCodeByName(attitudeView.getCurAttitudeStr());
        String listCircleIds = "";
        // Joins the ids with commas and no trailing comma. [3, 7, 9] builds "3,", then "3,7,",
        // then "3,7,9"; an empty list gives "".
        for (int i = 0; i < selectedCircleIds.size(); i++) {
            listCircleIds += selectedCircleIds.get(i) + (i == selectedCircleIds.size() - 1 ? "" : ",");
        }
        // The 0L, "", "" and 1 arguments are the same for every comment sent from this screen.
        ArticleHelper.postComment(
                article.getId(),
                0L,
                scoreFlag,
                score,
                commentEdit.getText().toString(),
                "",
                listCircleIds,
                "",
                1,
                topic,
                new ImRequest.ImCallback() {
                    @Override
                    public void onError(Object t, String error) {
                        // On failure only the error is shown, and the screen stays open with its
                        // text so the user can send again.
                        Logger.show(error);
                    }

                    @Override
                    public void onSuccess(Object t, JSONObject result) {
                        Logger.show("评论成功");
                        //删除草稿箱
                        if (StringUtil.isNotBlank(draft)) {
                            Draft draft = WidgetUtil.findDraftByArticleId(article.getId());
                            EntityCacheController.getInstance().removeKey(draft.getModelUstr());
                            eventBus.post(new Intent("activate_draft_icon"));
                        }
                        finish();
                    }
                });
    }

    private void saveDraft() {
        // Builds a Comment from the editor text, score and attitude, stamped with the current user
        // and time.
        Comment comment = new Comment();
        comment.setSender(AccountManager.getInstance().getCurrentUser());
        comment.setCreateTime(System.currentTimeMillis());
        comment.setContent(commentEdit.getText().toString());
        comment.setScore(new BigDecimal(String.valueOf(attitudeView.getCurScore())).doubleValue());
        comment.setScoreFlag(Comment.EnumScoreFlag.getCodeByName(attitudeView.getCurAttitudeStr()));
        comment.setArticle(article);
        //查找评论草稿
        Draft draft = WidgetUtil.findDraftByArticleId(article.getId());
        // An existing draft for this article is reused, so saving again overwrites it instead of
        // adding a second draft.
        if (draft == null) {
            draft = new Draft();
        }
        draft.setType("article_discuss");
        draft.setComment(comment);
        // Stores the selectedCircleIds field list itself with the draft.
        draft.setSelectedCircleIdList(selectedCircleIds);
        //保存草稿
        WidgetUtil.saveDraft(draft);
        //草稿状态
        eventBus.post(new Intent("activate_draft_icon"));
    }

    @Override
    protected void initViews(View view) {
        initTopbar();
        bindArticle();

        //投稿圈子框
        circleFrame = findViewById(R.id.circle_frame);
        circleFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1020 must match the circle branch in onActivityResult. The current
                // selection is passed along to the selector.
                WidgetUtil.openCircleSelector(activity, 1020, selectedCircleIds);
            }
        });

        //搜索话题框
        topicFrame = findViewById(R.id.topic_frame);
        topicFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1021 must match the topic branch in onActivityResult.
                WidgetUtil.openSearchTopic(activity, 1021);
            }
        });
        //选择话题
        topicKeyword = (TextView) findViewById(R.id.topic_keyword);

        //评论布局
        attitudeView = (CusShowYourAttitudeView) findViewById(R.id.show_attitude);
        commentEdit = (EditText) findViewById(R.id.comment_edit);
        // Prefills the editor only when draft text was passed in.
        if (StringUtil.isNotBlank(draft)) {
            commentEdit.setText(draft);
        }

        //折叠布局
        arrowDown = (ImageView) findViewById(R.id.arrow_down);
        expandableLayout = (ExpandableRelativeLayout) findViewById(R.id.expandable_layout);
        supportView = (CusCommentSupportDetailsView) findViewById(R.id.comment_support_view);
        // Reads article, so this depends on the "article" extra, as bindArticle does.
        supportView.setData(article.getAttitudeNumList());

        arrowDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle drives the listener below, which turns the arrow before each open or
                // close.
                expandableLayout.toggle();
            }
        });
        expandableLayout.setListener(new ExpandableListener() {
            @Override
            public void onPreOpen() {
                // Turns the arrow from 0 to 180 degrees over 300 ms. onPreClose turns it back,
                // which keeps the arrow in step with the panel.
                YoYo.with(new RotateForwardAnimator()).duration(300L).playOn(arrowDown);
            }

            @Override
            public void onOpened() {

            }

            @Override
            public void onPreClose() {
                YoYo.with(new RotateBackAnimator()).duration(300L).playOn(arrowDown);
            }

            @Override
            public void onClosed() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onAnimationEnd() {

            }
        });
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        // The article must be present, because bindArticle, supportView.setData, submitComment and
        // saveDraft all read it.
        article = (Article) extras.getSerializable("article");
        draft = extras.getString("draft");
        score = extras.getDouble("score");
        scoreFlag = extras.getInt("scoreFlag");
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_publish_comment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing, so the previous circles and topic are kept.
        if (resultCode != RESULT_OK) {
            return;
        }
        //返回选择的圈子
        if (requestCode == 1020) {
            ArrayList selectedCircleIds = (ArrayList) data.getSerializableExtra("RETURN_KEY_SELECTED_CIRCLE_ID_LIST");
            // A null list keeps the previous selection. Otherwise the field list is emptied and
            // refilled, so every holder of that list sees the new ids.
            if (selectedCircleIds != null) {
                this.selectedCircleIds.clear();
                this.selectedCircleIds.addAll(selectedCircleIds);
            }

        }
        //话题返回
        if (requestCode == 1021) {
            topic = data.getStringExtra("RETURN_KEY_TOPIC");
            // An empty topic clears the label; any other topic is shown with a leading "#", so
            // "travel" is displayed as "#travel".
            topicKeyword.setText(TextUtils.isEmpty(topic) ? "" : "#" + topic);
        }
    }

    /**
     * Played by onPreOpen: rotates the arrow from 0 to 180 degrees.
     */
    private class RotateForwardAnimator extends BaseViewAnimator {
        @Override
        protected void prepare(View target) {
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "rotation", 0.0F, 180.0F)
            );
        }
    }

    /**
     * Played by onPreClose: rotates the arrow from 180 back to 0 degrees.
     */
    private class RotateBackAnimator extends BaseViewAnimator {
        @Override
        protected void prepare(View target) {
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "rotation", 180.0F, 0.0F)
            );
        }
    }
}
