/*
 * Shows the comments of one article in a pull-to-refresh recycler, fetched through the typed
 * comment request with fixed type arguments. initViews binds the spring container and the
 * recycler, then initList sets up the adapter over dataList and loads the first page. Both the
 * refresh and the load-more gestures call requestFeed. A request with no sinceId replaces the
 * list, and one with a sinceId built from the shown ids appends to it. Every response or failure
 * ends the spring animation and hides loading.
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

public class FeedCommentListFragment extends BaseFragment {
    private SpringView springView;
    private RecyclerView recyclerView;
    private DiscussFollowAndRecommendAdapter adapter;
    /**
     * List shared with the adapter and changed in place, so each change needs a notify to show up.
     */
    private List dataList;
    /**
     * Article id from the "aid" argument; zero or below blocks every request.
     */
    private long aid;

    private void initList() {
        dataList = new ArrayList();
        springView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        springView.setGive(SpringView.Give.BOTH);
        springView.setHeader(new com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader(activity));
        springView.setFooter(new com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter(activity));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new DiscussFollowAndRecommendAdapter(activity, dataList);
        recyclerView.setAdapter(adapter);
        // The action tag given here decides later between a footer-aware notify and a full redraw.
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                showLoading();
                requestFeed(null, "onRefresh");
            }

            @Override
            public void onLoadMore() {
                showLoading();
                // The ids joined from the shown items act as the cursor for the next page.
                requestFeed(BeanIdJoiner.joinIds(dataList), "onLoadmore");
            }
        });
        // The empty view is placed in the recycler's parent, which must be a ViewGroup.
        adapter.setEmptyView(R.layout.view_empty_recycler, (ViewGroup) recyclerView.getParent());
        adapter.notifyDataSetChanged();
        showLoading();
        // Loads the first page immediately after setup.
        requestFeed(null, "onRefresh");
    }

    private void bindViews(View view) {
        springView = (SpringView) view.findViewById(R.id.springView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    }

    private void requestFeed(String sinceId, final String action) {
        // Without a positive article id nothing is requested and the list stays as it is.
        if (aid <= 0) {
            return;
        }
        // Requests up to 20 comments of this article; sinceId is null for a refresh.
        ArticleHelper.requestArticleCommentListByType(aid, 0, -2, 20, sinceId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object extData, String errMsg) {
                Logger.error(errMsg);
                // Ends the pull animation on failure too, so the header or footer does not hang.
                springView.onFinishFreshAndLoad();
                hideLoading();
            }

            @Override
            public void onResponse(Object extData, JSONObject rspObj) {
                // A refresh empties the list only when new data has arrived, so old items remain
                // during the wait.
                if (StringUtil.isBlank(sinceId))
                    if (dataList.size() > 0)
                        dataList.clear();
                JSONArray jsonArray = rspObj.optJSONArray("list");
                ArrayList<Comment> parsedInfoList = new ArrayList();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A bad entry is printed and skipped; the rest of the page is still added.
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
                // For load-more, the footer helper gets the count of new items, 0 when nothing
                // more came back.
                if ("onLoadmore".equals(action)) {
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
        // Needs a non-null bundle; a missing "aid" gives 0, which turns loading off.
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
}
