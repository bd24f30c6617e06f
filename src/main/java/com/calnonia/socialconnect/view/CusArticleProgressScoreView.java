/*
 * Renders an article summary card with an image, a title that can highlight a search keyword, a
 * source-site row, and a score progress bar that is filled but kept hidden. bindArticle,
 * setArticle and setComment each store their data and call refreshViews, which rebuilds every view
 * from the current fields. setSearchKeyword does not refresh, so the keyword must be set before a
 * bind call to take effect. Tapping the card opens ArticleDescActivity with the current rmsg,
 * article and comment, unless the rmsg's ext JSON marks an external link.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.widget.view.HighLightKeyWordMultiLinesTextView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.ArticleDescActivity;
import com.calnonia.socialconnect.model.Article;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.StringUtil;

import java.math.BigDecimal;

import org.json.JSONObject;

public class CusArticleProgressScoreView extends LinearLayout {
    /**
     * Kept to build the click intent and to load images.
     */
    private Context context;
    private Article article;
    private Comment comment;
    private Rmsg rmsg;
    private String searchKeyword;

    public CusArticleProgressScoreView(Context context) {
        super(context);
        initView(context);
    }

    public CusArticleProgressScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CusArticleProgressScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Called by every constructor; it only inflates, and views are filled later by refreshViews.
     */
    public void initView(Context context) {
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.item_article_base_info, this);

    }

    public void bindArticle(Article article, Rmsg rmsg) {
        this.article = article;
        this.rmsg = rmsg;
        refreshViews();
    }

    /**
     * Passing null also clears any rmsg from an earlier bind, which re-enables opening article
     * details on click.
     */
    public void setArticle(Article article) {
        bindArticle(article, null);
    }

    /**
     * refreshViews reads article without a null check, so when no article was bound the comment
     * must carry one.
     */
    public void setComment(Comment comment) {
        this.comment = comment;
        refreshViews();
    }

    public void setSearchKeyword(String keyword) {
        searchKeyword = keyword;
    }

    private void refreshViews() {
        // An article that is already bound takes precedence over the comment's article.
        if (article == null && comment != null) {
            this.article = comment.getArticle();
        }
        RelativeLayout rlForArticle = findViewById(R.id.rl_for_article);
        // The listener is replaced on every refresh and reads the fields at click time, so it
        // always uses the latest rmsg, article and comment.
        rlForArticle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 外部链接类型的消息不打开文章详情
                if(rmsg!=null) {
                    String rmsgString = rmsg.getExt();
                    if (!TextUtils.isEmpty(rmsgString)) {
                        try {
                            JSONObject jsonObject = new JSONObject(rmsgString);
                            int isExternalLink = jsonObject.optInt("isYZLink");
                            // An isYZLink value of 1 ends the click without navigation; a missing
                            // key gives 0.
                            if (isExternalLink == 1) {
                                String linkUrl = jsonObject.optString("url");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


                Intent intent = new Intent(context, ArticleDescActivity.class);
                Bundle bundle = new Bundle();
                // Any of the three may be null here; they travel as Serializable extras.
                bundle.putSerializable("rmsg",rmsg);
                bundle.putSerializable("article", article);
                bundle.putSerializable("comment", comment);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        LinearLayout ll_sourceWeb = findViewById(R.id.ll_sourceWeb);
        TextView tv_sourceWeb = findViewById(R.id.tv_sourceWeb);
        if (StringUtil.isNotBlank(article.getSourceWeb())) {
            ll_sourceWeb.setVisibility(VISIBLE);
            tv_sourceWeb.setText(article.getSourceWeb());
        } else {
            ll_sourceWeb.setVisibility(GONE);
        }

        ImageView articleImg = (ImageView) findViewById(R.id.article_img);

        HighLightKeyWordMultiLinesTextView articleTitle = (HighLightKeyWordMultiLinesTextView) findViewById(R.id.article_title);
        CusDoubleScoreProgressBar progressBar = (CusDoubleScoreProgressBar) findViewById(R.id.progress_bar);
        // The bar stays hidden even though its thresholds and score are set below.
        progressBar.setVisibility(GONE);

        // A status of -1 shows a centred placeholder title and the default image. Because
        // refreshViews can run more than once on the same view, the other branch resets gravity
        // and max lines.
        if (article.getStatus() == -1) {
            articleTitle.setGravity(Gravity.CENTER);
            articleTitle.setText(R.string.article_delete);
            ImageLoader.getInstance().showResource(context, articleImg, R.drawable.icon_article_default);
        } else {
            if (StringUtil.isNotBlank(article.getImage())) {
                ImageLoader.getInstance().display(context, articleImg, ImageUrlUtil.buildUrl(article.getImage()));
            } else {
                ImageLoader.getInstance().showResource(context, articleImg, R.drawable.icon_article_default);
            }

            articleTitle.setMaxLines(2);
            articleTitle.setGravity(Gravity.TOP|Gravity.LEFT);
            if (StringUtil.isNotBlank(article.getTitle())) {
                if(!TextUtils.isEmpty(searchKeyword)) {
                    articleTitle.setKeyWordText(article.getTitle(), searchKeyword);
                } else {
                    articleTitle.setText(article.getTitle());
                }
            } else {
                // Falls back to the article URL when the title is blank.
                articleTitle.setText(article.getUrl());
            }
        }

        // 执行文章评分信息的绑定

        BigDecimal allAgree = new BigDecimal(String.valueOf(article.getAllAgreeRate()));
        BigDecimal allNeutral = new BigDecimal(String.valueOf(article.getAllNeutralRate()));
        BigDecimal allDisagree = new BigDecimal(String.valueOf(article.getAllDisAgreRate()));
        // Going through String.valueOf keeps the decimal form of the double before rounding
        // half-up to one place. For example, 2.35 becomes 2.4, whereas the raw binary value of
        // 2.35 would round down to 2.3.
        BigDecimal realScore = new BigDecimal(String.valueOf(article.getRealScore()));
        progressBar.setThresholds(allDisagree.floatValue(), allNeutral.floatValue(), allAgree.floatValue());
        progressBar.setScore(realScore.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
    }

}
