/*
 * Lists, page by page, the channels of the one type named by the OfficialChannelNode passed in the
 * intent. readIntentExtras requires the node. initViews titles the top bar with the node's name,
 * sets up the refresh layout with a page size of 20 and auto load-more, then requests the first
 * page. A refresh fetches the first page again and replaces the adapter data, while load-more
 * sends the joined ids of channelList as the paging mark and appends the result.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.ChannelAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.socialconnect.model.OfficialChannelNode;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StringUtil;
import logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelListForSpecificTypeAct extends AbsBaseActivity {
    private OfficialChannelNode node;

    private CusCanRefreshLayout refreshLayout;
    private TopBarForMultiFunc topBar;
    private ChannelAdapter adapter;
    private ArrayList channelList = new ArrayList();

    /**
     * A null identityMark means the first page, and its size is raised to the count already shown
     * so a refresh keeps the list length; for example, 35 loaded items give a request of 35. Later
     * pages ask for 20.
     */
    private void loadChannelList(String identityMark) {
        int pageSize = 20;
        if (TextUtils.isEmpty(identityMark))
            pageSize = Math.max(20, adapter == null ? 0 : adapter.getData().size());
        ContactHelper.loadChannelsByType(null, null, null, -1, node.getType(), 0L, 0L, 0L, 0L, identityMark, pageSize, new ImRequest.ImCallback2() {
            @Override
            public Object parseResponse(Object token, JSONObject reply) {
                JSONArray list = JsonReflector.extractValue(reply, "list", JSONArray.class);
                ArrayList result = new ArrayList();
                if (list != null && list.length() > 0) {
                    for (int i = 0; i < list.length(); i++) {
                        try {
                            JSONObject jObj = list.getJSONObject(i);
                            Channel channel = new Channel(jObj);
                            result.add(channel);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return result;
            }

            @Override
            public void onResult(final Object token, Object result) {
                refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        ArrayList list = (ArrayList) result;
                        // Only a first-page load clears the existing data; load-more appends to
                        // it.
                        if (StringUtil.isBlank(identityMark) && adapter.getData().size() > 0)
                            adapter.getData().clear();
                        if (list != null)
                            adapter.getData().addAll(list);
                        // Returns the number of channels fetched for this page.
                        return list.size();
                    }
                });
            }

            @Override
            public void onError(Object token, String errMsg) {
                // The error text is only logged before onFirstPageLoaded is called with null.
                Logger.warn(errMsg);
                refreshLayout.onFirstPageLoaded(null);
            }
        });
    }

    @Override
    protected void initViews(View rootView) {
        topBar = findViewById(R.id.topbar);
        topBar.setTitleList(node.getName());
        topBar.fitTitleToRight();
        topBar.showBackArrow();
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onAction(int tag) {
                //返回
                if (tag == 99) {
                    finish();
                }
            }

            @Override
            public void onTitleClick(int currIndex) {
            }

            @Override
            public void onMoodClick() {
            }

            @Override
            public void onLogoClick() {
            }
        });
        refreshLayout = findViewById(R.id.refresh_view);
        // Matches the default pageSize of 20 used in loadChannelList.
        refreshLayout.setCurPageSize(20);
        refreshLayout.setAutoLoadMoreEnable(true);
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadChannelList(null);
            }

            @Override
            public void onLoadMore() {
                loadChannelList(BeanIdJoiner.joinIds(channelList));
            }
        });
        adapter = new ChannelAdapter(activity, channelList);
        adapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) refreshLayout.getRecyclerView().getParent());
        refreshLayout.setAdapter(adapter);
        // The first page is requested right away, since this screen needs no header or prior
        // fetch.
        loadChannelList(null);
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        if (bundle != null) {
            // initViews and loadChannelList both dereference node, so a missing node closes the
            // activity.
            node = (OfficialChannelNode) bundle.getSerializable("BUNDLE_KEY_CHANNEL_NODE");
            if (node == null) {
                Logger.error("分类类型错误");
                forceFinish();
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_channel_list_for_specific_type;
    }
}
