/*
 * Shows the comments of one article in a pull-to-refresh list that can also load further pages.
 * initViews binds the spring container and the recycler, then initList wires the adapter to the
 * shared dataList and starts the first load. Every load goes through requestComments. A refresh
 * passes no sinceId and replaces the list. A load-more passes the ids joined from dataList and
 * appends to it. Subclasses change the requested source type by overriding getSourceType.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.DiscussFollowAndRecommendAdapter;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.ViewHelper;
import com.calnonia.util.StringUtil;

import app.base.BaseFragment;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListFragment extends BaseFragment {
    protected SpringView springView;
    protected RecyclerView recyclerView;
    protected DiscussFollowAndRecommendAdapter adapter;
    /**
     * The adapter's backing list is created once in initList and changed in place, so the adapter
     * sees changes only after a notify call.
     */
    protected List dataList;
    /**
     * Article id read from the "aid" argument; while it is zero or negative no request is sent.
     */
    protected long aid;

    private void initList() {
        dataList = new ArrayList();
        springView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        springView.setGive(SpringView.Give.BOTH);
        springView.setHeader(new com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader(activity));
        springView.setFooter(new com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter(activity));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new DiscussFollowAndRecommendAdapter(activity, dataList);
        recyclerView.setAdapter(adapter);
        // Both handlers differ only in sinceId and the action tag, and the tag later decides how
        // the adapter is notified.
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                showLoading();
                requestComments(null, "onRefresh");
            }

            @Override
            public void onLoadMore() {
                showLoading();
                // The ids already shown become the paging cursor for the next request.
                requestComments(BeanIdJoiner.joinIds(dataList), "onLoadmore");
            }
        });
        // The empty view is added to the recycler's parent, so the recycler must already sit
        // inside a ViewGroup here.
        adapter.setEmptyView(R.layout.view_empty_recycler, (ViewGroup) recyclerView.getParent());
        adapter.notifyDataSetChanged();
        showLoading();
        // The first load starts as soon as the views are set up, without waiting for a pull.
        requestComments(null, "onRefresh");
    }

    private void bindViews(View view) {
        springView = (SpringView) view.findViewById(R.id.springView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    }

    /**
     * A null or blank sinceId means reload from the start; an action of "onLoadmore" selects the
     * footer-aware notify, and any other value a full notify.
     */
    private void requestComments(String sinceId, final String action) {
        if (aid <= 0) {
            return;
        }
        // Asks for up to 20 comments of this fragment's source type, after sinceId when one is
        // given.
        ArticleHelper.requestArticleCommentList(aid, getSourceType(), 20, sinceId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object extData, String errMsg) {
                Logger.error(errMsg);
                // The spring animation is ended and loading hidden on failure as well, so the list
                // does not stay in its pulling state.
                springView.onFinishFreshAndLoad();
                hideLoading();
            }

            @Override
            public void onResponse(Object extData, JSONObject rspObj) {
                // Old items are cleared only once the response arrives, so the previous list stays
                // visible while the refresh is pending.
                if (StringUtil.isBlank(sinceId))
                    if (dataList.size() > 0)
                        dataList.clear();
                JSONArray jsonArray = rspObj.optJSONArray("list");
                ArrayList<Comment> parsedInfoList = new ArrayList();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each entry is parsed on its own; one that throws is printed and skipped,
                        // so 20 entries with one bad one add 19 comments.
                        try {
                            JSONObject item = jsonArray.getJSONObject(i);
                            Comment message = new Comment(item);
                            parsedInfoList.add(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                dataList.addAll(parsedInfoList);
                if ("onLoadmore".equals(action)) {
                    // Passes the number of new items, which is 0 when a load-more returns nothing.
                    ViewHelper.notifyAdapterWithSpringFooter(recyclerView, adapter, springView, parsedInfoList.size());
                } else {
                    adapter.notifyDataSetChanged();
                }
                springView.onFinishFreshAndLoad();
                hideLoading();
            }
        });
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        aid = bundle.getLong("aid");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_discuss_list;
    }

    @Override
    protected void initViews(View view) {
        bindViews(view);
        initList();
    }

    /**
     * Source type sent with each request; this class uses 1 and subclasses may override it.
     */
    public int getSourceType() {
        return 1;
    }

}
