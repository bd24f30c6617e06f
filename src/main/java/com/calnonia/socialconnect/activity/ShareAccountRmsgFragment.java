/*
 * Shows a refreshable list of messages from the requestShareAccountRmsgList call, paging by 20
 * with the ids of the messages already shown. initViews sets up the refresh layout and its
 * listener, creates the adapter over dataList, and makes the first request. requestRmsgs parses
 * the "list" array into Rmsg objects. On success it gives the layout a callback that merges them
 * into dataList when the count is asked for. An update event on the event bus triggers a fresh
 * reload.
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
import com.calnonia.socialconnect.adapter.CommonRmsgAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.JsonReflector;

import app.base.BaseFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareAccountRmsgFragment extends BaseFragment {
    private CusCanRefreshLayout refreshLayout;
    private CommonRmsgAdapter adapter;
    /**
     * List shared with the adapter; the success callback clears and fills it in place.
     */
    private ArrayList dataList = new ArrayList();

    @Override
    protected void parseArguments(Bundle bundle) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_friend_push_share_account_rmsg_list;
    }

    @Override
    public void loadData() {
        eventBus.register(this);
    }

    @Override
    protected void initViews(View view) {
        // The refresh layout is looked up under the recycler_view id.
        refreshLayout = (CusCanRefreshLayout) findViewSafe(R.id.recycler_view);
        refreshLayout.setCurPageSize(20);
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestRmsgs(null);
            }

            @Override
            public void onLoadMore() {
                // The joined ids of the shown messages serve as the cursor for the next page.
                requestRmsgs(BeanIdJoiner.joinIds(dataList));
            }
        });
        adapter = new CommonRmsgAdapter(activity, dataList);
        adapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) refreshLayout.getRecyclerView().getParent());
        refreshLayout.setAdapter(adapter);
        // The first request runs only after the adapter exists, since requestRmsgs reads its size.
        requestRmsgs(null);
    }

    @Override
    public void onViewCleanup() {
        eventBus.unregister(this);
    }

    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            // This update event reloads from the start, so the list shows the latest messages.
            if ("ShareAccountListAct_INTENT_UPDATE_MY_SHARE_ACCOUNT_LIST".equals(intent.getAction())) {
                requestRmsgs(null);
            }
        }
    }

    private void requestRmsgs(final String sinceId) {
        int refreshCount = 20;
        if (TextUtils.isEmpty(sinceId)) {
            // Before the adapter exists the size counts as 0, so the request falls back to 20;
            // otherwise a refresh keeps the current length, for example 33.
            refreshCount = Math.max(20, adapter == null ? 0 : adapter.getData().size());
        }
        ContactHelper.requestShareAccountRmsgList(2, 1, 1, sinceId, refreshCount, new ImRequest.ImCallback2() {
            @Override
            public void onFailure(Object extData, String errMsg) {
                refreshLayout.onFirstPageLoaded(null);
                // Besides ending the layout's loading state, failure shows the error text to the
                // user.
                showToast(errMsg);
            }

            @Override
            public Object parseResponse(Object extData, JSONObject rspObj) {
                JSONArray jsonArray = JsonReflector.extractValue(rspObj, "list", JSONArray.class);
                ArrayList<Rmsg> rmsgList = new ArrayList<>();
                // An empty or missing array returns an empty list, which adds nothing and reports
                // 0.
                if (jsonArray == null || jsonArray.length() == 0) {
                    return rmsgList;
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Rmsg rmsg = new Rmsg(jsonObject);
                        rmsgList.add(rmsg);
                    } catch (JSONException e) {
                        // A bad entry is printed and skipped; the others are kept.
                        e.printStackTrace();
                    }
                }
                return rmsgList;
            }

            @Override
            public void onSuccess(Object extData, final Object data) {
                CusCanRefreshLayout.DataLoadCallback callback = new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        // Only a refresh clears the list; a load-more keeps it and appends.
                        if (TextUtils.isEmpty(sinceId)) {
                            dataList.clear();
                        }
                        ArrayList<Rmsg> rmsgList = (ArrayList<Rmsg>) data;
                        // null yields a count of 0 and leaves the list as it is.
                        if (rmsgList == null) {
                            return 0;
                        }
                        dataList.addAll(rmsgList);
                        return rmsgList.size();
                    }
                };
                refreshLayout.onFirstPageLoaded(callback);
            }
        });
    }
}
