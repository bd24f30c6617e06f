/*
 * Shows the discussion page of one article: a header with the article's summary, a comment count,
 * a shortcut to writing a comment, and a paged comment list with pull-to-refresh and load-more.
 * The article arrives through the intent in readIntentExtras and must be set before initViews
 * runs, since setupViews reads it right away. Both refresh and load-more go through loadComments,
 * whose callback writes into the one comments list handed to the adapter. A detail request then
 * runs beside the first page load and replaces the stored article when it answers.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.ArticleDiscussDescAdapter;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.model.Article;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusArticleProgressScoreView;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import account.AccountManager;
import logging.Logger;

public class ArticleDiscussDescAct extends AbsBaseActivity {
    private Article article;
    private Topbar topbar;
    private CusCanRefreshLayout refreshLayout;
    /**
     * Created once in setupViews and never reassigned, so clearing and adding to it always works
     * on the list passed to the adapter.
     */
    protected List comments;
    protected ArticleDiscussDescAdapter adapter;

    @Override
    protected void readIntentExtras(Bundle extras) {
        // Stored under the key "article"; every later call to article.getId() needs this to be
        // present.
        this.article = (Article) extras.getSerializable("article");
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_article_discuss_desc;
    }

    private void setupViews(View rootView) {
        topbar = rootView.findViewById(R.id.topbar);
        // Overwritten at the end of this method by the title that includes the comment count.
        topbar.setTitle("评论");
        topbar.setVisibilities(true, false, true);
        topbar.setSlotIcon(R.drawable.top_point_menu, 4);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                WidgetUtil.showArticleShareMenu(ArticleDiscussDescAct.this, 2, article, null);
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });

        comments = new ArrayList();
        adapter = new ArticleDiscussDescAdapter(activity, comments);

        refreshLayout = rootView.findViewById(R.id.cus_can_refresh_layout);
        // Matches the page size of 20 that loadComments asks the server for.
        refreshLayout.setCurPageSize(20);
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadComments(null, "onRefresh");
            }

            @Override
            public void onLoadMore() {
                // Passing the joined ids of the comments already loaded, rather than null, is what
                // makes the callback append instead of replacing the list.
                loadComments(BeanIdJoiner.joinIds(comments), "onLoadmore");
            }
        });
        adapter.setEmptyView(R.layout.layout_public_empty_view, ((ViewGroup) refreshLayout.getRecyclerView().getParent()));
        refreshLayout.setAdapter(adapter);

        ((CusArticleProgressScoreView) rootView.findViewById(R.id.article_info)).setArticle(article);
        ((CusPersonLogoView) rootView.findViewById(R.id.cus_person_logo)).showContact(
                AccountManager.getInstance().getCurrentContact());
        ((LinearLayout) rootView.findViewById(R.id.click_redirect)).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                // When this returns true, the compose screen is not opened.
                if (WidgetUtil.ensureLoggedIn(activity)) {
                    return;
                }
                Intent intent = new Intent(ArticleDiscussDescAct.this,
                        PublishCommentAct.class);
                intent.putExtra("article", article);
                startActivity(intent);
            }
        });

        TextView commentNum = rootView.findViewById(R.id.comment_num);
        // The count comes from the article in the intent; loadArticle later replaces the field but
        // does not update this label or the title.
        String text = "评论 (" + article.getCommentNum() + ")";
        commentNum.setText(text);
        topbar.setTitle(text);

        // Refresh and detail requests start together; neither waits for the other.
        loadComments(null, "onRefresh");
        loadArticle();
    }

    private void loadComments(final String lastId, final String tag) {
        ArticleHelper.requestCommentList(article.getId(), 0L, -2, 20, lastId, new ImRequest
                .ImCallback() {
            @Override
            public void onFailure(Object reqParams, String errmsg) {
                Logger.log(errmsg);

                // A null callback reports no loaded items for this attempt, so the list keeps
                // whatever it already held.
                refreshLayout.onFirstPageLoaded(null);
            }

            @Override
            public void onSuccess(Object params, final
            JSONObject json) {

                refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout
                        .DataLoadCallback() {
                    // 返回本次加载的条数
                    @Override
                    public int getCount() {
                        // A blank lastId marks a refresh, so old comments are dropped before the
                        // new page is added; on load-more the list is kept and extended.
                        if (StringUtil.isBlank(lastId) && comments
                                .size() > 0) {
                            comments.clear();
                        }
                        JSONArray jsonArray = json.optJSONArray
                                ("list");
                        // This local list shadows the field, which is why the field is reached
                        // through ArticleDiscussDescAct.this below.
                        List<Comment> comments = new
                                ArrayList<Comment>();
                        int size = 0;

                        if (jsonArray != null && jsonArray
                                .length() > 0) {
                            // The count reported is the array length, taken before parsing, so an
                            // entry whose Comment constructor throws is still counted but not
                            // added.
                            size = jsonArray.length();
                            for (int i = 0; i <
                                    jsonArray.length(); i++) {
                                try {
                                    JSONObject jo =
                                            jsonArray
                                                    .getJSONObject
                                                            (i);
                                    Comment comment = new
                                            Comment(jo);
                                    comments.add(comment);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Items are added in server order after the whole page is parsed, so a
                            // refresh with an empty or missing list leaves the list empty.
                            ArticleDiscussDescAct.this.comments.addAll(comments);
                        }
                        return size;
                    }
                });
            }
        });
    }


    private void loadArticle() {
        ArticleHelper.requestArticleDetail(article.getId(), new ImRequest
                .ImCallback() {
            @Override
            public void onFailure(Object reqParams, final String errmsg) {
            }

            @Override
            public void onSuccess(Object params, final
            JSONObject json) {
                Article article = new Article(json);
                // Later share-menu taps and compose intents use this fetched article instead of
                // the one from the intent.
                ArticleDiscussDescAct.this.article = article;
            }
        });
    }

    @Override
    protected void initViews(View rootView) {
        // All view setup and the first loads are delegated to setupViews.
        setupViews(rootView);
    }
}
