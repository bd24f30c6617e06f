/*
 * Shows an article's score, its disagree/neutral/agree bar, its comment and attitude counts and
 * its first comment on a board that implements MyWebView.DraggableBoard and can collapse to a
 * small tab. setData fills the views. When the article carries no first comment, setData hides the
 * board, requests the comment, and runs again once the request succeeds. hide and show animate
 * between the size captured by the first onLayout and a 108x60 dp tab. They share the animating
 * and expanded flags, so only one transition runs at a time. Clicks open further screens only
 * while the board is expanded and an article has been bound.
 */
package com.calnonia.socialconnect.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calnonia.core.widget.view.MyWebView;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.ArticleDiscussDescAct;
import com.calnonia.socialconnect.activity.DiscussDescriptionNewAct;
import com.calnonia.socialconnect.activity.PublishCommentAct;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.model.Article;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;

import java.math.BigDecimal;

import org.json.JSONObject;

import account.AccountManager;
import logging.Logger;

public class CusArticleDetailInfoBoardView extends FrameLayout implements MyWebView.DraggableBoard {
    /**
     * Holds the animator most recently created by hide or show; each call builds a new one.
     */
    private ValueAnimator animator;
    private boolean animating = false; // 是否正在播放动画
    private boolean expanded = true;   // 当前是否为展开状态
    /**
     * Starts true and nothing here changes it; while false, setData hides the board for any
     * article.
     */
    private boolean enabled = true;

    private View iconApp;
    private TextView articleScore;
    private TextView commentNum;
    private TextView attitudeNum;
    private View sendComment;
    private CusDiscussUserAvatarView senderLogo;
    private TextView senderName;
    private TextView senderAttitudeContent;
    private TextView senderCommentContent;
    private CusScoreTriRectBar scoreBar;
    private View lookMoreComment;
    private View rightFrame;
    private View rootView;

    /**
     * Expanded size in pixels, recorded once by onLayout; both animations interpolate between this
     * size and the collapsed 108x60 dp size.
     */
    private int fullWidth, fullHeight;
    /**
     * Set through the draggable-board setter; at the last animation frame it is copied into
     * actionDownTop.
     */
    private int curTop = 0;
    private int actionDownTop;

    private Article article;
    /**
     * Once set, either from the article or from the network, setData keeps this value and does not
     * read a later article's first comment.
     */
    private Comment firstComment;

    public CusArticleDetailInfoBoardView(Context context) {
        super(context);
        initViews();
    }

    public CusArticleDetailInfoBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CusArticleDetailInfoBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * On success the parsed comment is stored and setData runs again, which now finds firstComment
     * set and shows the board; on failure only a message is logged and the board stays hidden.
     */
    private void fetchFirstComment(final Article article) {
        ArticleHelper.requestComment(article.getFirstCommentId(), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object data, String fail) {
                Logger.showMessage("\u83b7\u53d6\u6587\u7ae0\u9996\u8bc4\u4fe1\u606f\u5931\u8d25");
            }

            @Override
            public void onSuccess(Object data, JSONObject rmsg) {
                firstComment = new Comment(rmsg);
                setData(article);
            }
        });
    }

    private void initViews() {
        // Inflating with this view as the root makes the layout's views its children, so the
        // findViewById calls below resolve.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_article_detail_info_board, this);
        iconApp = findViewById(R.id.icon_app);
        articleScore = findViewById(R.id.article_score);
        commentNum = findViewById(R.id.comment_num);
        attitudeNum = findViewById(R.id.attitude_num);
        sendComment = findViewById(R.id.send_comment);
        senderLogo = findViewById(R.id.sender_logo);
        senderName = findViewById(R.id.sender_name);
        senderAttitudeContent = findViewById(R.id.sender_attitude_content);
        senderCommentContent = findViewById(R.id.sender_comment_content);
        scoreBar = findViewById(R.id.score_bar);
        lookMoreComment = findViewById(R.id.look_more_comment);
        rightFrame = findViewById(R.id.right_frame);
        rootView = findViewById(R.id.root);

        // The icon toggles the board; taps that arrive mid-animation are dropped by the early
        // return in hide and show.
        iconApp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded) {
                    hide();
                } else {
                    show();
                }
            }
        });

        sendComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ensureLoggedIn returns true, the click ends without opening the comment
                // composer.
                if (WidgetUtil.ensureLoggedIn((Activity) getContext())) {
                    return;
                }
                // Only acts while expanded and after setData has stored an article, so taps on the
                // collapsed tab do nothing.
                if (expanded && article != null) {
                    Intent intent = new Intent(getContext(), PublishCommentAct.class);
                    intent.putExtra("article", article);
                    ActivityLauncher.startActivityFromContext(getContext(), intent);
                }
            }
        });
        lookMoreComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded && article != null) {
                    Intent intent = new Intent(getContext(), ArticleDiscussDescAct.class);
                    intent.putExtra("article", article);
                    ActivityLauncher.startActivityFromContext(getContext(), intent);
                }
            }
        });

        rightFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded && article != null) {
                    Intent intent = new Intent(getContext(), ArticleDiscussDescAct.class);
                    intent.putExtra("article", article);
                    ActivityLauncher.startActivityFromContext(getContext(), intent);
                }
            }
        });

        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the first comment and the article are needed because their ids fill the
                // bundle; commentId and targetId both carry the first comment's id.
                if (expanded && firstComment != null && article != null) {
                    Intent intent=new Intent();
                    intent.setClass(AccountManager.getAppContext(),DiscussDescriptionNewAct.class);
                    Bundle bundle=new Bundle();
                    bundle.putLong("commentId",firstComment.getId());
                    bundle.putLong("articleId",article.getId());
                    bundle.putLong("targetId",firstComment.getId());
                    intent.putExtras(bundle);
                    ActivityLauncher.startActivityFromContext(getContext(), intent);
                }
            }
        });
    }

    @Override
    public int getActionDownTop() {
        return actionDownTop;
    }

    @Override
    public void setActionDownTop(int actionDownTop) {
        this.actionDownTop = actionDownTop;
    }

    @Override
    public int getCurTop() {
        return curTop;
    }

    @Override
    public void setCurTop(int curTop) {
        this.curTop = curTop;
    }

    @Override
    public void hide() {
        // Returns early when already collapsed or mid-animation. Both flags flip before the
        // animator starts, so a second tap within the 300 ms is ignored.
        if (animating || !expanded) {
            return;
        }

        animating = true;
        expanded = false;

        // 折叠动画
        final int targetWidth = DensityUtil.dpToPx(getContext(), 108);
        // Collapsed tab size is 108x60 dp. The inner root's margins run between -8 dp and 0, and
        // this view's right margin runs between 0 and -16 dp.
        final int targetHeight = DensityUtil.dpToPx(getContext(), 60);
        final int rightFrameWidth = DensityUtil.dpToPx(getContext(), 30);
        final int rootMargin = -DensityUtil.dpToPx(getContext(), 8);
        final int rightMargin = -DensityUtil.dpToPx(getContext(), 16);

        animator = new ValueAnimator();
        animator.setFloatValues(0f, 1f);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ratio runs from 0 to 1 over 300 ms; it drives every size, margin and offset
                // below.
                float ratio = animation.getAnimatedFraction();

                // Clearing animating on the final frame lets the next toggle through, and
                // actionDownTop is resynced to the current top.
                if (ratio == 1) {
                    actionDownTop = curTop;
                    animating = false;
                }

                ((MarginLayoutParams) rootView.getLayoutParams()).leftMargin = (int) (rootMargin * (1 - ratio));
                ((MarginLayoutParams) rootView.getLayoutParams()).rightMargin = (int) (rootMargin * (1 - ratio));
                ((MarginLayoutParams) rootView.getLayoutParams()).bottomMargin = (int) (rootMargin * (1 - ratio));

                // Width shrinks linearly from fullWidth to targetWidth. For example, with
                // fullWidth 1000 px and targetWidth 324 px (108 dp at density 3), ratio 0.5 gives
                // 1000 - 676 * 0.5 = 662 px.
                getLayoutParams().width = (int) (fullWidth - (fullWidth - targetWidth) * ratio);
                getLayoutParams().height = (int) (fullHeight - (fullHeight - targetHeight) * ratio);
                ((MarginLayoutParams) getLayoutParams()).rightMargin = (int) (rightMargin * ratio);
                // rootMargin is negative, so the board slides down by up to 8 dp (24 px at density
                // 3) as it collapses, while the inner root's -8 dp margins shrink to 0.
                setTranslationY(-rootMargin * ratio);

                // The layout params were changed in place, so a new layout pass is needed for each
                // frame to take effect.
                requestLayout();
            }
        });
        animator.start();
    }

    @Override
    public int getThresholdDistance() {
        // Fixed threshold distance reported to the draggable-board contract.
        return 15;
    }

    // 获取 fullWidth 和 fullHeight
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the first layout with a non-zero size is recorded. Without this guard, the layouts
        // requested during the animations would overwrite the full size with intermediate sizes.
        if (fullWidth == 0 || fullHeight == 0) {
            fullWidth = right - left;
            fullHeight = bottom - top;
        }
    }

    public void setData(Article article) {
        // Hides the board when it is disabled, when there is no article, or when the article's
        // first comment id is 0.
        if (enabled == false || article == null || article.getFirstCommentId() == 0) {
            setVisibility(GONE);
            return;
        }
        this.article = article;
        // A comment that is already cached wins over the article's own first comment.
        if(firstComment == null) {
            firstComment = article.getFirstComment();
        }
        // Without a first comment the board stays hidden until fetchFirstComment calls back into
        // setData.
        if(firstComment == null) {
            setVisibility(GONE);
            // 首评数据为空时显式请求文章首评信息
            fetchFirstComment(article);
            return;
        }

        setVisibility(VISIBLE);

        // 正负面比例
        BigDecimal allAgree = new BigDecimal(String.valueOf(article.getAllAgreeRate()));
        BigDecimal allNeutral = new BigDecimal(String.valueOf(article.getAllNeutralRate()));
        BigDecimal allDisagree = new BigDecimal(String.valueOf(article.getAllDisAgreRate()));
        scoreBar.setRatios(allDisagree.floatValue(), allNeutral.floatValue(), allAgree.floatValue());

        senderName.setText(article.getFirstCommenter().getName());

        // The attitude line joins a fixed prefix, the name looked up from the comment's score
        // flag, and the comment's score string.
        String scoreDesc = "表示" + Comment.EnumScoreFlag.getNameByCode(firstComment.getScoreFlag()) + firstComment.getScoreDisplayString();
        senderAttitudeContent.setText(scoreDesc);
        senderLogo.bindComment(firstComment, null);
        // A status of -1 shows the deleted-discussion string in place of the comment text.
        String content = firstComment.getStatus() == -1 ? getContext().getResources().getString(R.string.discuss_delete) : firstComment.getContent();
        senderCommentContent.setText(content);

        commentNum.setText(article.getCommentNum() + " 评论");
        attitudeNum.setText(article.getAttitudeCount() + " 表态");

        double score = article.getRealScore();
        String scoreText = article.getRealScoreDisplayString();
        articleScore.setText(scoreText);
        // The score colour follows its sign, with one colour each for positive, zero and negative
        // scores.
        if (score > 0) {
            articleScore.setTextColor(getContext().getResources().getColor(R.color.public_bg_color_F75F7B));
        } else if (score == 0) {
            articleScore.setTextColor(getContext().getResources().getColor(R.color.public_txt_color_666666));
        } else {
            articleScore.setTextColor(getContext().getResources().getColor(R.color.public_bg_color_blue_4A81F8));
        }
    }

    @Override
    public void show() {
        // Mirrors hide. It returns when already expanded or mid-animation and sets both flags
        // before starting.
        if (animating || expanded) {
            return;
        }

        animating = true;
        expanded = true;

        final int targetWidth = DensityUtil.dpToPx(getContext(), 108);
        final int targetHeight = DensityUtil.dpToPx(getContext(), 60);
        final int rightFrameWidth = DensityUtil.dpToPx(getContext(), 30);
        final int rootMargin = -DensityUtil.dpToPx(getContext(), 8);
        final int rightMargin = -DensityUtil.dpToPx(getContext(), 16);

        animator = new ValueAnimator();
        animator.setFloatValues(0f, 1f);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = animation.getAnimatedFraction();

                if (ratio == 1) {
                    actionDownTop = curTop;
                    animating = false;
                }

                ((MarginLayoutParams) rootView.getLayoutParams()).leftMargin = (int) (rootMargin * ratio);
                ((MarginLayoutParams) rootView.getLayoutParams()).rightMargin = (int) (rootMargin * ratio);
                ((MarginLayoutParams) rootView.getLayoutParams()).bottomMargin = (int) (rootMargin * ratio);

                // Width grows from targetWidth back to fullWidth. With the same numbers, ratio
                // 0.25 gives 324 + 676 * 0.25 = 493 px.
                getLayoutParams().width = (int) (targetWidth + (fullWidth - targetWidth) * ratio);
                getLayoutParams().height = (int) (targetHeight + (fullHeight - targetHeight) * ratio);
                ((MarginLayoutParams) getLayoutParams()).rightMargin = (int) (rightMargin * (1 - ratio));
                // The downward offset and the right margin fall from their collapsed values to 0,
                // while the root margins grow back to -8 dp.
                setTranslationY(-rootMargin * (1 - ratio));

                requestLayout();
            }
        });
        animator.start();
    }
}
