/*
 * Shows one organization's feed of Rmsg items in a pull-to-refresh list with paging and video
 * autoplay. parseArguments supplies the organization id and the lazy flag. initViews builds the
 * adapter and refresh layout, then loads the first page at once unless lazy mode leaves that to
 * onLoadData. Refresh and load-more both go through requestRmsgs, which asks ContactHelper for a
 * page, parses the JSON list into Rmsg objects and lets the refresh layout apply them to the rmsgs
 * list that the adapter displays. Event-bus intents, registered in loadData and dropped in
 * onViewCleanup, redraw the list, rebind home info or reload it.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.LazyFragment;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.CommonRmsgAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.RmsgDataChangeHelper;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.CacheManager;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.NetworkUtil;

import java.util.ArrayList;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationRmsgListFragment extends LazyFragment {
    private VirtualHomeInfo homeInfo;
    protected CommonRmsgAdapter adapter;
    /**
     * Backing list handed to the adapter; in this class it is cleared and appended only inside the
     * refresh layout's DataLoadCallback.
     */
    protected ArrayList rmsgs = new ArrayList();
    protected CusCanRefreshLayout refreshLayout;
    /**
     * Updated on every scroll from the layout manager; both video helpers use the pair as the
     * visible index range.
     */
    private int firstVisiblePosition;
    private int lastVisiblePosition;
    private long organizationId;
    /**
     * Stays false unless the arguments set it; while false, initViews11 fetches the first page
     * itself.
     */
    private boolean lazyLoadMode = false;
    /**
     * Sent as the request type and included in the cache key; a value of 1 switches the empty-list
     * text.
     */
    private int requestType = 0;


    private void loadVisibleMedia() {
        adapter.autoPlayVisibleVideo(firstVisiblePosition, lastVisiblePosition);
    }

    private void preloadVisibleMedia() {
        adapter.pauseOffscreenVideos(firstVisiblePosition, lastVisiblePosition);
    }


    private void initViews11(View rootView) {
        refreshLayout = rootView.findViewById(R.id.cus_can_refresh_layout);
        refreshLayout.setCurPageSize(20);
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh passes no id, which requestRmsgs treats as a first-page load that
                // replaces the list.
                loadRmsgPage(null);
            }

            @Override
            public void onLoadMore() {
                // Load-more passes the ids of the items already loaded, joined by BeanIdJoiner.
                loadRmsgPage(BeanIdJoiner.joinIds(rmsgs));
            }
        });
        adapter = new CommonRmsgAdapter(activity, rmsgs);
        // Binding here covers a setHomeInfo call made before the adapter existed, which
        // bindHomeInfoToAdapter skips while adapter is null.
        bindHomeInfoToAdapter();
        adapter.setCacheKey(getCacheKey());
        adapter.setMode(getAdapterMode());
        adapter.setAutoPlay(true);
        RecyclerView recyclerView = refreshLayout.getRecyclerView();
        adapter.setEmptyView(R.layout.view_empty_recycler, (ViewGroup) recyclerView.getParent());
        TextView tv_tips = adapter.getEmptyView().findViewById(R.id.tv_no_data);
        tv_tips.setText(this.requestType == 1 ? "本组织还没有上级组织动态" : "目前本组织还没有动态");
        refreshLayout.applyAdapter(adapter, true);
        // Measured after a 500 ms delay so the list has been laid out; before layout its height
        // and screen position read as zero.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                //记录列表在屏幕上的可见区域
                int[] location = new int[2];
                recyclerView.getLocationOnScreen(location);
                adapter.setTopBound(location[1]);
                adapter.setBottomBound(location[1] + recyclerView.getHeight());
            }
        }, 500);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Autoplay starts only when scrolling stops and NetworkUtil reports WIFI; on other
                // networks nothing plays automatically.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && NetworkUtil.getNetworkType(activity).equals("WIFI")) {
                    loadVisibleMedia();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Assumes the refresh layout's list uses a LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                if (NetworkUtil.getNetworkType(activity).equals("WIFI"))
                    preloadVisibleMedia();
            }
        });
        // In lazy mode the first load waits for onLoadData instead.
        if (!lazyLoadMode)
            loadRmsgPage(null);
    }

    private void bindHomeInfoToAdapter(){
        //绑定homeInfo
        if(adapter != null && homeInfo != null){
            adapter.setInHomeMode(true);
            adapter.setHomeInfo(homeInfo);
            adapter.setAboveManager(homeInfo.isAboveManager());
        }
    }

    @Override
    protected void parseArguments(Bundle arguments) {
        if (arguments != null) {
            // The lazy flag defaults to true when the key is absent, but stays false if no
            // arguments bundle is set at all.
            lazyLoadMode = arguments.getBoolean("BUNDLE_ENABLE_LAZY_LOAD_MODE", true);
            organizationId = arguments.getLong("BUNDLE_REQUEST_ORGANIZATION_ID", 0);
        }
    }

    protected CommonRmsgAdapter.Mode getAdapterMode() {
        return CommonRmsgAdapter.Mode.ALL_FUNCTION_ENABLE;
    }

    /**
     * Runs without refresh mode, so the layout is not reset and no loading view is shown.
     */
    protected void loadRmsgPage(String rmsgid) {
        requestRmsgs(rmsgid, false);
    }

    protected void requestRmsgs(String rmsgid, boolean needRefreshMode) {
        if (needRefreshMode) {
            refreshLayout.reset();
            refreshLayout.showLoading();
        }
        // A refresh asks for at least as many items as the adapter now counts: with 45 loaded the
        // limit is 45, with 8 it is 20. Load-more always asks for 20.
        final int limit = TextUtils.isEmpty(rmsgid) ? Math.max(20, adapter.countRealRmsg()) : 20;
        long cmid = 0;
        // cmid carries the last loaded item's id only for load-more on a non-empty list; a refresh
        // sends 0.
        if (!this.rmsgs.isEmpty() && !TextUtils.isEmpty(rmsgid)) {
            Rmsg lastRmsg = (Rmsg) this.rmsgs.get(this.rmsgs.size() - 1);
            cmid = lastRmsg.getId();
        }

        //如果最后一条是置顶信息，则给cmid赋值为0
        if(cmid > 0 && ((Rmsg) rmsgs.get(rmsgs.size() - 1)).getTopFlag() == 1){
            cmid = 0;
        }
        ContactHelper.requestOrganizationRmsgs(organizationId, requestType, null, null, 2,
                0, 0, 0, cmid, rmsgid, limit,
                new ImRequest.ImCallback2() {
                    @Override
                    public void onFailure(Object o, String e) {
                        Logger.log(e);
                        // The list is not touched on failure; onFirstPageLoaded is still called,
                        // with no data callback.
                        refreshLayout.onFirstPageLoaded(null);
                    }

                    @Override
                    public Object parse(Object o, JSONObject j) {
                        JSONArray list = JsonReflector.optValue(j, "list", JSONArray.class);
                        ArrayList<Rmsg> rmsgs = new ArrayList<>();
                        if (list != null && list.length() > 0) {
                            // Entries beyond limit are dropped even if the response holds more.
                            for (int i = 0; i < Math.min(list.length(), limit); i++) {
                                try {
                                    JSONObject jsonObject = list.getJSONObject(i);
                                    Rmsg rmsg = new Rmsg(jsonObject);
                                    rmsgs.add(rmsg);

                                } catch (JSONException e) {
                                    // A malformed entry is skipped and the loop moves on to the
                                    // next one.
                                    e.printStackTrace();
                                }

                            }
                        }
                        return rmsgs;
                    }

                    @Override
                    public void onSuccess(Object o, final Object result) {
                        // The list changes inside getCount, when the refresh layout calls it, not
                        // here; the returned count is the number of new items.
                        refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                            @Override
                            public int getCount() {
                                if (TextUtils.isEmpty(rmsgid)) {
                                    // A first-page load replaces the list and drops the cached
                                    // entry stored under getCacheKey.
                                    rmsgs.clear();
                                    CacheManager.getInstance().removeActivityByName(getCacheKey());
                                }
                                ArrayList<Rmsg> mlist = (ArrayList<Rmsg>) result;
                                if (null == mlist)
                                    return 0;
                                rmsgs.addAll(mlist);
                                return mlist.size();
                            }
                        });
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_rmsg_list_for_organization_single_page;
    }

    protected String getCacheKey() {
        // With requestType 0 and organization 15 the key is
        // RmsgListForOrganizationSingleFragment_0_15.
        return "RmsgListForOrganizationSingleFragment" + "_" + requestType + "_" + organizationId;
    }

    /**
     * Works before or after the views exist, since the binding is repeated once the adapter is
     * created.
     */
    public void setHomeInfo(VirtualHomeInfo homeInfo) {
        this.homeInfo = homeInfo;
        this.bindHomeInfoToAdapter();
    }

    @Override
    public void loadData() {
        // Registration pairs with the unregister in onViewCleanup.
        eventBus.register(this);
    }

    @Override
    protected void initViews(View rootView) {
        initViews11(rootView);
    }

    @Override
    public void onViewCleanup() {
        eventBus.unregister(this);
    }

    @Override
    public void onEventMainThread(Intent event) {
        super.onEventMainThread(event);
        if (event == null || TextUtils.isEmpty(event.getAction()))
            return;
        if ("RmsgListForOrganizationSingleFragment_INTENT_ADAPTER_NOTIFY_DATA_SET_CHANGE"
                .equals(event.getAction())) {
            if (null != adapter)
                adapter.notifyDataSetChanged();
        }
        if ("OrganizationRmsgListAct_INTENT_UPDATE_MEMBER_LIST_SUCCEED"
                .equals(event.getAction())) {

            long homeId = event.getLongExtra("KEY_HOME_ID", 0);
            // Only a broadcast for this fragment's organization id rebinds the home info and
            // redraws.
            if (null != adapter && homeId == this.organizationId) {
                this.bindHomeInfoToAdapter();
                adapter.notifyDataSetChanged();
            }
        }

        // Checked for every event with an action; when applyUpdateIntent returns true the first
        // page is reloaded.
        if(RmsgDataChangeHelper.getInstance().applyUpdateIntent(event, adapter)){
            loadRmsgPage(null);
        }
    }


    @Override
    protected void onHidden() {
    }

    @Override
    protected void onLoadData(boolean loadMode) {
        // Only a true loadMode starts a first-page load.
        if (loadMode)
            loadRmsgPage(null);
    }
}
