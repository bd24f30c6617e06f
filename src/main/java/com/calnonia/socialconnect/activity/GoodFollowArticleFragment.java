/*
 * A fragment that shows a pull-to-refresh, paged list of articles for the home id taken from its
 * arguments. initViews binds the refresh layout's listener first, then builds the adapter over the
 * shared dataList and starts a first refresh. Refresh and load-more both go through
 * requestArticles: a refresh sends no cursor, and load-more sends the ids of every loaded item.
 * The parsed page reaches dataList only through the layout's getCount callback, which clears the
 * list on a refresh and then appends the page. Event-bus intents for a new comment or forward
 * naming this home, and for login or logout, trigger a refresh.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseFragment;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.GoodFollowArticleAdapter;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.model.Article;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import logging.Logger;

public class GoodFollowArticleFragment extends BaseFragment {

    private CusCanRefreshLayout refreshLayout;
    private List dataList;
    private GoodFollowArticleAdapter adapter;
    private long homeId;

    @Override
    protected void parseArguments(Bundle args) {
        if (args != null) {
            // Without a Bundle or key the id stays 0, and that is what is sent to the server.
            homeId = args.getLong("KEY_HOME_ID", 0L);
        }
    }


    /**
     * A first refresh resets the layout and a later one finishes its refresh state. Both then
     * request the first page with no cursor.
     */
    private void refreshList(boolean first) {
        if (first) {
            refreshLayout.reset();
        } else {
            refreshLayout.finishRefresh();
        }
        requestArticles(null, "onRefresh");
    }

    private void initAdapter() {
        dataList = new ArrayList();
        adapter = new GoodFollowArticleAdapter(activity, dataList);
        // The empty view is placed in the recycler view's parent, so it sits beside the list
        // rather than inside it.
        adapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) refreshLayout.getRecyclerView().getParent());
        refreshLayout.setAdapter(adapter);
        refreshList(true);
    }

    private void initRefreshLayout(View root) {
        refreshLayout = root.findViewById(R.id.cus_can_refresh_layout);//可刷新列表
        // Matches the default request size of 20 used in requestArticles.
        refreshLayout.setCurPageSize(20);
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestArticles(null, "onRefresh");
            }

            @Override
            public void onLoadMore() {
                // The ids of every loaded item act as the paging cursor, so the server can skip
                // what is already shown.
                requestArticles(BeanIdJoiner.joinIds(dataList), "onLoadmore");
            }
        });
    }

    /**
     * 请求文章分页列表
     *
     * @param lastIdsString 已加载文章的id串,为空时表示刷新
     * @param antion
     */
    private void requestArticles(String lastIdsString, String antion) {
        // A refresh asks for at least as many items as are shown: with 35 loaded it requests 35,
        // and with 8 it requests 20. Load-more always asks for 20.
        final int requestSize = TextUtils.isEmpty(lastIdsString) ? Math.max(20, dataList.size()) : 20;
        ArticleHelper.requestArticleList(homeId, requestSize, lastIdsString, new ImRequest.ImCallback2() {
            @Override
            public void onFailure(Object context, String data) {
                Logger.info(data);
                // Only the success callback touches dataList, so a failed request leaves the
                // current items in place.
                refreshLayout.onFirstPageLoaded(null);
            }

            @Override
            public Object parseResponse(Object context, JSONObject jsonData) {
                JSONArray jsonArray = jsonData.optJSONArray("list");
                ArrayList arrayList = new ArrayList();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each entry is parsed in its own try, so a bad entry is skipped and the
                        // rest of the page is kept.
                        try {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            arrayList.add(new Article(jsonObj));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A missing or empty "list" array gives an empty list, never null.
                return arrayList;
            }

            @Override
            public void onSuccess(Object context, Object data) {
                final ArrayList result = (ArrayList) data;
                refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        // A blank cursor marks a refresh, so the old items are dropped before
                        // appending. With 40 items, a refresh returning 20 leaves 20, and a
                        // load-more returning 20 leaves 60.
                        if (StringUtil.isBlank(lastIdsString)) {
                            if (dataList.size() > 0) {
                                dataList.clear();
                            }
                        }
                        if (result != null) {
                            dataList.addAll(result);
                        }
                        // Returns the size of this page, not the total held in dataList.
                        return result.size();
                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_good_article;
    }

    @Override
    public void loadData() {
        this.eventBus.register(this);
    }

    @Override
    protected void initViews(View root) {
        initRefreshLayout(root);
        initAdapter();
    }

    @Override
    public void onViewCleanup() {
        this.eventBus.unregister(this);
    }

    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        if ("WidgetUtil_EVENT_CREATE_COMMENT_AND_FORWARD".equals(intent.getAction())) {
            String homeIdsStr = intent.getStringExtra("EVENT_CREATE_COMMENT_AND_FORWARD_KEY_AT_HOME_IDS");
            // This is a substring test on the joined id string, so the home id only has to appear
            // somewhere within it.
            if (!TextUtils.isEmpty(homeIdsStr) && homeIdsStr.contains("" + homeId)) {
                refreshList(false);
            }
        }
        if ("com.calnonia.action.login.success".equals(intent.getAction())
                || "com.calnonia.action.logout.success".equals(intent.getAction())) {
            // needClear defaults to true, which resets the layout; false only finishes the current
            // refresh.
            refreshList(intent.getBooleanExtra("needClear", true));
        }
    }

    public void disableRefresh() {
        refreshLayout.setRefreshEnable(false);
    }

    public void enableRefresh() {
        refreshLayout.setRefreshEnable(true);
    }
}
