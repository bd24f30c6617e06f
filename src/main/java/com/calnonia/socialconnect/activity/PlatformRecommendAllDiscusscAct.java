/*
 * Shows an article summary, a paged list of its comments and an entry point for writing a new one.
 * readIntentExtras takes the Article from the "article" extra. initViews then builds the top bar,
 * an ArticleDiscussLevelAdapter over the shared comments list and a CusCanRefreshLayout with page
 * size 20, binds the article header, and requests the first page. Pull-to-refresh sends a null
 * lastId and load-more sends the joined ids of every comment already held. Both paths go through
 * loadComments, whose result is applied inside the layout's DataLoadCallback.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.ArticleDiscussLevelAdapter;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.model.Article;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusArticleProgressScoreView;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.StringUtil;

import account.AccountManager;
import app.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformRecommendAllDiscusscAct extends AbsBaseActivity {
    private Article article;
    /**
     * Shared with the adapter; loadComments clears and appends to this list in place rather than
     * replacing it.
     */
    protected List<Comment> comments;
    protected ArticleDiscussLevelAdapter adapter;
    private CusCanRefreshLayout refreshLayout;
    private Topbar topbar;

    private void initViews9(View pRootView) {
        topbar = (Topbar) pRootView.findViewById(R.id.topbar);
        topbar.setTitle("评论并表态");
        topbar.setVisibilities(true, false, false);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View v) {
                PlatformRecommendAllDiscusscAct.this.finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });

        comments = new ArrayList<>();
        adapter = new ArticleDiscussLevelAdapter(activity, comments);

        refreshLayout = pRootView.findViewById(R.id.cus_can_refresh_layout);
        refreshLayout.setCurPageSize(20);
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                loadComments(null, "onRefresh");
            }

            @Override
            public void onLoadMore() {
                // The ids of all loaded comments, joined by BeanIdJoiner, serve as the lastId
                // cursor for the next page.
                loadComments(BeanIdJoiner.joinIds(comments), "onLoadmore");
            }
        });
        adapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) refreshLayout.getRecyclerView().getParent());
        refreshLayout.setAdapter(adapter);

        // bindArticle and the first request both rely on article having been set by
        // readIntentExtras before initViews.
        bindArticle(article);
        loadComments(null, "onRefresh");
    }

    private void bindArticle(Article article) {
        CusArticleProgressScoreView articleInfo = findViewById(R.id.article_info);

        articleInfo.setArticle(article);

        CusPersonLogoView personLogo = findViewById(R.id.cus_person_logo);
        personLogo.showContact(AccountManager.getInstance().getCurrentContact());

        findViewById(R.id.click_redirect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ensureLoggedIn returns true, the click stops here and no compose screen
                // opens.
                if (WidgetUtil.ensureLoggedIn(activity)) {
                    return;
                }
                Intent intent = new Intent(PlatformRecommendAllDiscusscAct.this, PublishCommentAct.class);
                // The same Article object is forwarded under the "article" key.
                intent.putExtra("article", article);
                startActivity(intent);
            }
        });
        TextView comment_num = findViewById(R.id.comment_num);
        // The number shown is the article's relation-forward count, inserted at %d.
        comment_num.setText(String.format("%d人关注人评论并表态", article.getRelationForwardNum()));
    }

    private void loadComments(String lastId, final String tag) {
        // Each request asks for 20 comments, which matches the page size set on the refresh
        // layout.
        ArticleHelper.loadArticleComments(article.getId(), -2, 20, lastId, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject jo) {
                refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {

                        // A blank lastId marks a refresh, so earlier comments are dropped before
                        // the new page is added; a load-more keeps them and appends.
                        if (StringUtil.isBlank(lastId) && comments.size() > 0) {
                            comments.clear();
                        }

                        JSONArray ja = jo.optJSONArray("list");
                        int count = 0;
                        ArrayList<Comment> cs = new ArrayList<>();
                        if (ja != null && ja.length() > 0) {
                            // count is the raw array length, not the number parsed: if 20 entries
                            // arrive and one throws while being built, 19 comments are added but
                            // 20 is returned.
                            count = ja.length();
                            for (int i = 0; i < ja.length(); i++) {
                                try {
                                    JSONObject jo = ja.getJSONObject(i);
                                    Comment comment = new Comment(jo);
                                    cs.add(comment);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            comments.addAll(cs);
                        }
                        return count;
                    }
                });
            }

            @Override
            public void onError(Object tag, String error) {
                Logger.showShortToast(error);
                // On failure the layout is still notified, with a null callback, after the error
                // toast.
                refreshLayout.onFirstPageLoaded(null);
            }
        });
    }

    @Override
    protected void initViews(View pRootView) {
        initViews9(pRootView);
    }

    @Override
    protected void readIntentExtras(Bundle pSavedInstanceState) {
        // Reads the article from the bundle passed in; the header, the request id and the compose
        // intent all depend on it.
        article = (Article) pSavedInstanceState.getSerializable("article");
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_platform_recommend_all_discuss;
    }
}
