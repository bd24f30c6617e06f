/*
 * Shows the signed-in account's comments in pages of 20 and keeps them current. The first load and
 * each pull-up go through loadComments. Its callback replaces the list when no ids are given, or
 * appends to it when given the ids of the comments already loaded. Pull-down and the update event
 * reload as many comments as are already shown. Subclasses can change the title, comment type and
 * list mode through the protected getters.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.DiscussFollowAndRecommendAdapter;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.model.Comment;

import java.util.ArrayList;

import account.AccountManager;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的评论列表
 */
public class MyCommentListAct extends AbsBaseActivity {

    protected Topbar topbar;
    protected CusCanRefreshLayout refreshLayout;
    protected DiscussFollowAndRecommendAdapter adapter;
    protected ArrayList comments = new ArrayList();
    /**
     * Reloads at least 20 and never fewer than are already shown. With 45 loaded it asks for 45,
     * and with 5 it asks for 20, so a refresh does not shrink a scrolled list.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            loadComments(Math.max(comments.size(), 20), null);
        }
    };

    /**
     * Joins the loaded comment ids with commas and no trailing comma: ids 3, 7, 9 give "3,7,9",
     * and an empty list gives "".
     */
    private String joinCommentIds() {
        String ids = "";
        for (int i = 0; i < comments.size(); i++) {
            Comment comment = (Comment) comments.get(i);
            ids = ids + comment.getId() + (i == comments.size() - 1 ? "" : ",");
        }
        return ids;
    }

    private void initTopbar() {
        topbar = findViewById(R.id.topbar);
        topbar.setTitle(getTitleText());
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {

            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMiddleClick(View view) {

            }
        });
    }

    @Override
    protected void initViews(View view) {
        initTopbar();
        refreshLayout = view.findViewById(R.id.cus_can_refresh_layout);
        refreshLayout.setCurPageSize(20);
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新
                loadComments(Math.max(comments.size(), 20), null);
            }

            @Override
            public void onLoadMore() {
                //加载更多
                loadComments(20, joinCommentIds());
            }
        });
        adapter = new DiscussFollowAndRecommendAdapter(activity, comments);
        adapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) refreshLayout.getRecyclerView().getParent());
        refreshLayout.setAdapter(adapter);
        //请求评论数据
        loadComments(20, null);
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    protected ImRequest.ImCallback createCommentCallback(final String loadMoreIds, int pageSize) {
        return new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String errorMsg) {
                // A null callback ends the refresh or load without new rows, and the existing
                // comments stay.
                refreshLayout.onFirstPageLoaded(null);
                hideLoading();
            }

            @Override
            public void onSuccess(Object tag, final JSONObject json) {
                refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {

                    @Override
                    public int getCount() {
                        try {
                            // Parsing runs inside getCount, so comments changes only when the
                            // refresh layout asks for the count.
                            ArrayList<Comment> list = new ArrayList();
                            JSONArray array = json.optJSONArray("list");
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    Comment comment = new Comment(object);
                                    comment.setHasBottomThickLine(true);
                                    list.add(comment);
                                }
                            }
                            // An empty loadMoreIds marks a first load or refresh, which replaces
                            // the list; otherwise the page is appended. Clear and addAll come
                            // after parsing, so an entry that throws leaves the list as it was.
                            if (TextUtils.isEmpty(loadMoreIds)) {
                                comments.clear();
                            }
                            comments.addAll(list);
                            // Returns only the size of the new page, not the total.
                            return list.size();
                        } catch (Exception e) {
                            e.printStackTrace();
                            return 0;
                        }
                    }
                });
            }
        };
    }

    protected int getListMode() {
        return -2;
    }

    protected int getCommentType() {
        return 1;
    }

    protected void loadComments(int pageSize, String loadMoreIds) {
        // The account id is turned into a string by concatenation.
        String cId = "" + AccountManager.getInstance().getAccountId();
        ArticleHelper.requestUserComments(cId, getCommentType(), getListMode(), pageSize, loadMoreIds, createCommentCallback(loadMoreIds, pageSize));
    }

    protected String getTitleText() {
        return "评论";
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_public_topbar_and_cus_can_refresh_layout;
    }

    @Override
    public void onEventMainThread(Intent e) {
        super.onEventMainThread(e);
        if ("WidgetUtil_EVENT_UPDATE_COMMENT_AND_ARTICLE".equals(e.getAction())) {
            // Removing the pending task first collapses a burst of events into one reload, which
            // runs a second after the last of them.
            handler.removeCallbacks(refreshTask);
            handler.postDelayed(refreshTask, 1000);
        }
    }

    @Override
    public void initLayout() {
        eventBus.register(this);
    }
}
