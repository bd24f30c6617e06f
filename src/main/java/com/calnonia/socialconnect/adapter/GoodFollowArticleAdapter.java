/*
 * A two-type list adapter for Article items. The constructor maps item type 0 to an article card
 * and type 1 to a banner, and convert branches on getItemType. An article card gets a score and
 * count summary, a link that opens the full discussion screen with the article, and up to two top
 * comments. A banner gets a horizontal list of recommended users, an optional redirect block, and
 * a button that switches tab and page through WidgetUtil.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.PlatformRecommendAllDiscusscAct;
import com.calnonia.socialconnect.model.Article;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusArticleProgressScoreView;
import com.calnonia.socialconnect.view.CusPlatforRecommendDiscussView;
import com.calnonia.socialconnect.view.CusSysRecommendUserView;

import java.util.List;

/**
 * 优质关注推荐列表适配器（多类型）
 */

public class GoodFollowArticleAdapter extends BaseMultiItemQuickAdapter<Article, BaseViewHolder> {

    private Context context;

    public GoodFollowArticleAdapter(Context context, List data) {
        super(data);
        this.context = context;
        // Each registered type maps to its own layout; the branches in convert rely on these same
        // two values.
        addItemType(0, R.layout.item_good_follow_article);
        addItemType(1, R.layout.item_discuss_banner);
    }

    @Override
    protected void convert(BaseViewHolder helper, Article article) {
        if (article.getItemType() == 0) {
            CusArticleProgressScoreView articleInfoView = helper.getView(R.id.article_info);
            articleInfoView.setArticle(article);

            TextView scoreView = helper.getView(R.id.article_score);
            String score;
            // The sign is written explicitly: 5 becomes "+5", -3 stays "-3", and 0 becomes "0".
            if (article.getRealScore() > 0) {
                score = "+" + article.getRealScore();
            } else if (article.getRealScore() < 0) {
                score = String.valueOf(article.getRealScore());
            } else if (article.getRealScore() == 0) {
                score = "0";
            } else {
                score = "";
            }
            // Example result: score 5 with 2 comments, 1 reaction and 30 views gives "本文分值+5 • 2评论
            // • 1表态 • 30阅读".
            scoreView.setText("本文分值" + score + " • " + article.getCommentNum() + "评论 • " + article.getForwardNum() + "表态 • " + article.getViewNum() + "阅读");

            TextView totalNumView = helper.getView(R.id.discuss_total_num);
            // %d needs an integral value from getRelationForwardNum, or formatting throws
            // IllegalFormatConversionException.
            totalNumView.setText(String.format("%d关注人评论并表态", article.getRelationForwardNum()));
            totalNumView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PlatformRecommendAllDiscusscAct.class);
                    // putExtra with an object compiles only when Article is Serializable or
                    // Parcelable; the target activity reads it under the "article" key.
                    intent.putExtra("article", article);
                    context.startActivity(intent);
                }
            });

            CusPlatforRecommendDiscussView include1 = helper.getView(R.id.include_discuss_1);
            CusPlatforRecommendDiscussView include2 = helper.getView(R.id.include_discuss_2);
            List<Comment> topList = article.getCommentList();
            // A null or empty list hides both comment views. One comment shows only the first
            // view, and two or more fill both, so comments beyond the second are not shown.
            if (topList != null && topList.size() > 0) {
                if (topList.size() == 1) {
                    include1.setVisibility(View.VISIBLE);
                    include2.setVisibility(View.GONE);
                    Comment discuss1 = topList.get(0);
                    include1.setComment(discuss1);
                } else if (topList.size() >= 2) {
                    include1.setVisibility(View.VISIBLE);
                    include2.setVisibility(View.VISIBLE);
                    Comment discuss1 = topList.get(0);
                    Comment discuss2 = topList.get(1);
                    include1.setComment(discuss1);
                    include2.setComment(discuss2);
                }
            } else {
                include1.setVisibility(View.GONE);
                include2.setVisibility(View.GONE);
            }
        } else if (article.getItemType() == 1) {
            CusSysRecommendUserView slipRecommend = helper.getView(R.id.slip_recommend);
            slipRecommend.setCommentList(article.getSlipList());

            View redirect = helper.getView(R.id.ll_redirect);
            // Visibility follows a per-item flag, so each banner item decides for itself whether
            // the redirect block appears.
            if (article.isShowRedirectLayout()) {
                redirect.setVisibility(View.VISIBLE);
            } else {
                redirect.setVisibility(View.GONE);
            }
            TextView desc2 = helper.getView(R.id.desc2);
            desc2.setText("关注用户后，可以在此查收他们的文章");
            TextView clickRedirect = helper.getView(R.id.click_redirect);
            clickRedirect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fixed arguments (1, 1) go to WidgetUtil, which selects the tab and page.
                    WidgetUtil.gotoTabAndPage(1, 1);
                }
            });

        }
    }
}
