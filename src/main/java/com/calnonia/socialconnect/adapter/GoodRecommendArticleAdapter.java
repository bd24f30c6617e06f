/*
 * Renders article cards for Article items of type 0: a score and count summary plus up to two top
 * comments, each bound with setCommentWithMode(…, true). Items of any other type return from
 * convert at once without touching their views.
 */
package com.calnonia.socialconnect.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.Article;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.view.CusArticleProgressScoreView;
import com.calnonia.socialconnect.view.CusPlatforRecommendDiscussView;

import java.util.List;

/**
 * 好文推荐列表适配器
 */

public class GoodRecommendArticleAdapter extends BaseMultiItemQuickAdapter<Article, BaseViewHolder> {

    /**
     * Protected, so only subclasses or classes in this package can create it, and it starts with
     * null data.
     */
    protected GoodRecommendArticleAdapter() {
        super(null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Article article) {
        // Non-zero types return here, so their views keep whatever a previous binding left.
        if (article.getItemType() != 0) {
            return;
        }
        CusArticleProgressScoreView articleInfoView = helper.getView(R.id.article_info);
        articleInfoView.setArticle(article);

        TextView scoreView = helper.getView(R.id.article_score);
        String score;
        // Same sign rule as the follow list: a positive score is prefixed with "+", a negative one
        // keeps its "-", and zero prints "0".
        if (article.getRealScore() > 0) {
            score = "+" + article.getRealScore();
        } else if (article.getRealScore() < 0) {
            score = String.valueOf(article.getRealScore());
        } else if (article.getRealScore() == 0) {
            score = "0";
        } else {
            score = "";
        }
        scoreView.setText("本文分值" + score + " • " + article.getCommentNum() + "评论 • " + article.getForwardNum() + "表态 • " + article.getViewNum() + "阅读");

        CusPlatforRecommendDiscussView include1 = helper.getView(R.id.include_discuss_1);
        CusPlatforRecommendDiscussView include2 = helper.getView(R.id.include_discuss_2);
        List<Comment> topList = article.getCommentList();
        // Null or empty hides both views, one comment fills only the first view, and two or more
        // fill both, ignoring the rest.
        if (topList != null && topList.size() > 0) {
            if (topList.size() == 1) {
                include1.setVisibility(View.VISIBLE);
                include2.setVisibility(View.GONE);
                Comment discuss1 = topList.get(0);
                include1.setCommentWithMode(discuss1, true);
            } else if (topList.size() >= 2) {
                include1.setVisibility(View.VISIBLE);
                include2.setVisibility(View.VISIBLE);
                Comment discuss1 = topList.get(0);
                Comment discuss2 = topList.get(1);
                include1.setCommentWithMode(discuss1, true);
                include2.setCommentWithMode(discuss2, true);
            }
        } else {
            include1.setVisibility(View.GONE);
            include2.setVisibility(View.GONE);
        }
    }
}
