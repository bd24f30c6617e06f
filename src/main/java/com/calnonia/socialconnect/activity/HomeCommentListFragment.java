/*
 * Loads the comments of one home id into a list inside a custom refresh layout that pages in steps
 * of 20. initViews creates the layout and its listener first, then the adapter, whose setup starts
 * the first load. requestComments sends the request with a CommentListCallback, which parses the
 * JSON into comments. The callback then gives the layout a DataLoadCallback whose getCount merges
 * the comments into dataList and reports how many came in. Event bus intents for new comments,
 * follow count changes and login or logout trigger reloads or redraws.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.DiscussFollowAndRecommendAdapter;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.StringUtil;

import app.base.BaseFragment;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeCommentListFragment extends BaseFragment {
    protected CusCanRefreshLayout refreshLayout;
    protected DiscussFollowAndRecommendAdapter adapter;
    private boolean firstLoad = true;
    private long homeId;
    protected List dataList;

    @Override
    protected void parseArguments(Bundle bundle) {
        if (bundle != null) {
            homeId = bundle.getLong("KEY_HOME_ID", 0L);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_discuss_list;
    }

    @Override
    public void loadData() {
        eventBus.register(this);
    }

    @Override
    protected void initViews(View view) {
        // Order matters: initAdapter uses refreshLayout and starts loading, so the layout must
        // exist first.
        initRefresh(view);
        initAdapter();
    }

    @Override
    public void onViewCleanup() {
        eventBus.unregister(this);
    }

    protected void initAdapter() {
        dataList = new ArrayList();
        adapter = new DiscussFollowAndRecommendAdapter(activity, dataList);
        adapter.bindToRecyclerView(refreshLayout.getRecyclerView());
        // New items are appended at the end instead of being put on top.
        adapter.setInsertNewAtTop(false);
        adapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) refreshLayout.getRecyclerView().getParent());
        refreshLayout.setAdapter(adapter);
        // The first load resets the layout before requesting.
        refreshData(true);
    }

    protected void initRefresh(View view) {
        refreshLayout = (CusCanRefreshLayout) view.findViewById(R.id.cus_can_refresh_layout);
        // Page size for the layout; it matches the 20 used for paging in requestComments.
        refreshLayout.setCurPageSize(20);
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestComments(null, "onRefresh");
            }

            @Override
            public void onLoadMore() {
                requestComments(BeanIdJoiner.joinIds(dataList), "onLoadmore");
            }
        });
    }

    /**
     * true resets the refresh layout, false only finishes any running refresh; both then reload
     * from the start.
     */
    private void refreshData(boolean isFirstLoad) {
        if (isFirstLoad) {
            refreshLayout.reset();
        } else {
            refreshLayout.finishRefresh();
        }

        requestComments(null, "onRefresh");
    }

    @Override
    public void onEventMainThread(Intent intent) {
        // A new comment or forward reloads only when the broadcast home id text contains this
        // fragment's id.
        if ("WidgetUtil_EVENT_CREATE_COMMENT_AND_FORWARD".equals(intent.getAction())) {
            String broadCastAtHomeIdsStr = intent.getStringExtra("EVENT_CREATE_COMMENT_AND_FORWARD_KEY_AT_HOME_IDS");
            if (!TextUtils.isEmpty(broadCastAtHomeIdsStr) && broadCastAtHomeIdsStr.contains("" + homeId)) {
                refreshData(false);
            }
        }
        if ("GroupCloudContactsTabFragment_EVENT_UPDATE_FOLLOW_NUM".equals(intent.getAction())) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }

        if ("com.calnonia.action.login.success".equals(intent.getAction()) || "com.calnonia.action.logout.success".equals(intent.getAction())) {
            // needClear defaults to true, which resets the layout; false only ends the refresh
            // before reloading.
            refreshData(intent.getBooleanExtra("needClear", true));
        }
    }

    public void disableRefresh() {
        refreshLayout.setRefreshEnable(false);
    }

    public void enableRefresh() {
        refreshLayout.setRefreshEnable(true);
    }

    protected void requestComments(String sinceId, final String action) {
        // Load-more asks for 20. A refresh asks for at least as many as are shown so the list
        // keeps its length, so with 45 items shown it asks for 45 and with 8 it asks for 20.
        int pageSize = 20;
        if (TextUtils.isEmpty(sinceId))
            pageSize = Math.max(20, dataList.size());

        ArticleHelper.requestHomeCommentList(homeId, 0L, null, null, 0, pageSize, sinceId, new CommentListCallback(action, sinceId));
    }

    /**
     * Keeps action and sinceId from the request so the later success step knows whether to replace
     * or append.
     */
    class CommentListCallback extends ImRequest.ImCallback2 {
        final String action;
        final String sinceId;

        CommentListCallback(String action, String sinceId) {
            this.action = action;
            this.sinceId = sinceId;
        }

        @Override
        public void onFailure(Object extData, String errMsg) {
            Logger.error(errMsg);
            // null tells the layout that no data arrived, so it can leave its loading state.
            refreshLayout.onFirstPageLoaded(null);
        }

        @Override
        public Object parseResponse(Object extData, JSONObject rspObj) {
            // Parsing runs apart from onSuccess; entries that fail are printed and left out of the
            // returned list.
            JSONArray jsonArray = rspObj.optJSONArray("list");
            ArrayList<Comment> parsedInfoList = new ArrayList();
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject item = jsonArray.getJSONObject(i);
                        Comment message = new Comment(item);
                        parsedInfoList.add(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return parsedInfoList;
        }

        @Override
        public void onSuccess(Object extData, final Object tag) {
            // The merge waits inside getCount, so dataList changes only when the refresh layout
            // asks for the count.
            CusCanRefreshLayout.DataLoadCallback callback = new CusCanRefreshLayout.DataLoadCallback() {
                @Override
                public int getCount() {
                    ArrayList<Comment> parsedInfoList = (ArrayList<Comment>) tag;
                    // A refresh with no sinceId replaces the list, and a load-more appends to it.
                    if (action == "onRefresh"  && StringUtil.isBlank(sinceId))
                        dataList.clear();
                    if (parsedInfoList != null)
                        dataList.addAll(parsedInfoList);
                    // Reports the number of new items, 0 when the parsed list is missing.
                    return parsedInfoList == null ? 0 : parsedInfoList.size();
                }
            };
            refreshLayout.onFirstPageLoaded(callback);
        }
    }
}
