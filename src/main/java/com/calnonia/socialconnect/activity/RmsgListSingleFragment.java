/*
 * Shows one paged list of rmsg items in a pull-to-refresh recycler, choosing the server query from
 * requestType, channel, class and relation-depth seek type. Refresh and load-more both go through
 * requestRmsgs, which builds a RmsgRequestCallback whose reply reaches the list through
 * RmsgAppendCallback. When the server data runs short, loadCachedRmsgs appends locally loaded
 * items after a placeholder whose index is kept in localStartIndex, and later load-mores page that
 * local source. Login headers, video autoplay, app bar snapping and a throttled scroll-to-top
 * refresh are handled alongside, and EventBus broadcasts trigger reloads.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.FixedDurationScroller;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.CommonRmsgAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.RmsgDataChangeHelper;
import com.calnonia.socialconnect.util.RmsgListLoader;
import com.calnonia.socialconnect.util.ViewHistoryCache;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusPersonRelationDepthSelector;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.NetworkUtil;
import com.calnonia.util.ViewHelper;

import app.base.LazyFragment;
import app.constants.NotificationSettings;
import account.AccountManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RmsgListSingleFragment extends LazyFragment {
    /**
     * Null until changeSeekType sets it or the first request derives it from requestType and
     * symbol; replies whose seek type no longer matches are dropped.
     */
    CusPersonRelationDepthSelector.SeekType seekType;
    protected int requestType = 0;
    protected int symbol = 1;
    protected int inChannelFlag = 0;
    protected CommonRmsgAdapter rmsgAdapter;
    protected CusCanRefreshLayout refreshLayout;
    /**
     * The adapter is built on this list, so a change here shows only after a notify or a
     * page-loaded callback.
     */
    protected ArrayList rmsgList = new ArrayList();
    protected ArrayList cachedList = new ArrayList();
    private View notLoginHeader;
    protected long classId;
    private View shareAccountHeader;
    private View pendingHeader;
    /**
     * Updated on every scroll from the layout manager and used as the range for video autoplay and
     * pausing.
     */
    private int firstVisiblePos, lastVisiblePos;
    private long lastRequestTime;
    private AppBarLayout appBarLayout;
    private int appBarOffset;
    String channelId = "";
    private String noChannelId = "";
    private String rmsgTypeKey = "";
    private String rmsgTypeSubKey = "";
    private boolean lazyLoadEnabled = false;
    boolean needRecordRead = false;
    private boolean showShareAccountWhenNoFriend = false;
    boolean isMainTabList = false;
    /**
     * Index in rmsgList of the placeholder that starts the locally loaded items, or -1 while none
     * have been appended.
     */
    int localStartIndex = -1;
    int lookMode = 0;

    private void prefetchItems() {
        rmsgAdapter.autoPlayVisibleVideo(firstVisiblePos, lastVisiblePos);
    }

    private void cancelPrefetch() {
        rmsgAdapter.pauseOffscreenVideos(firstVisiblePos, lastVisiblePos);
    }

    /**
     * Defaults when a key is missing: symbol 1, lazy loading on, class id -1, empty channel ids.
     * With no bundle at all the field values stand, so lazy loading stays off.
     */
    @Override
    protected void parseArguments(Bundle bundle) {
        if (bundle != null) {
            requestType = bundle.getInt("BUNDLE_REQUEST_TYPE_INT");
            inChannelFlag = bundle.getInt("BUNDLE_IN_CHANNEL_FLAG");
            symbol = bundle.getInt("BUNDLE_SYMBOL", 1);
            isMainTabList = bundle.getBoolean("BUNDLE_IS_MAIN_TAB_RMSG_LIST", false);
            lazyLoadEnabled = bundle.getBoolean("BUNDLE_ENABLE_LAZY_LOAD_MODE", true);
            needRecordRead = bundle.getBoolean("BUNDLE_NEED_RECORD_READ_RMSG_ID", false);
            showShareAccountWhenNoFriend = bundle.getBoolean("BUNDLE_SHOW_SHARE_ACCOUNT_WHEN_NO_FRIEND", false);
            channelId = bundle.getString("BUNDLE_REQUEST_CHANNEL_ID", "");
            noChannelId = bundle.getString("BUNDLE_REQUEST_NO_CHANNEL_ID", "");
            classId = bundle.getLong("BUNDLE_CLASS_ID", -1);  //用户切换课程里面的信息
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_rmsg_list_single_page;
    }

    /**
     * A header offered before initRecycler has built the adapter is held in pendingHeader and
     * added at index 0 once the adapter exists; only the last such header is kept, and null is
     * ignored.
     */
    public void addTopHeader(View headerView) {
        if (headerView == null)
            return;
        if (rmsgAdapter == null) {
            pendingHeader = headerView;
        } else {
            rmsgAdapter.addHeaderView(headerView, 0);

        }
    }

    /**
     * Showing the not-login header first hides the share-account header, so at most one of the two
     * is present. For requestType -99 the method stops after that step. The empty view is hidden
     * while this header is shown.
     */
    final void updateNotLoginHeader(boolean show) {
        if (show) {
            updateShareAccountHeader(false);
        }
        if (requestType == -99)
            return;
        if (notLoginHeader == null) {
            notLoginHeader = LayoutInflater.from(activity).inflate(R.layout.header_enable_not_login_mode, null);
            notLoginHeader.findViewById(R.id.tv_tip_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WidgetUtil.openLogin(activity);
                }
            });
        }
        rmsgAdapter.getEmptyView().setVisibility(!show ? View.VISIBLE : View.GONE);
        // The recommend title inside the header appears only when notifications are enabled and
        // showShareAccountWhenNoFriend is set.
        notLoginHeader.findViewById(R.id.recommend_title).setVisibility(NotificationSettings.isEnabled(activity) && showShareAccountWhenNoFriend ? View.VISIBLE : View.GONE);
        // hasHeaderView keeps the same view from being added twice or removed when absent.
        if (show && !hasHeaderView(rmsgAdapter, notLoginHeader)) {
            rmsgAdapter.addHeaderView(notLoginHeader);
        } else if (!show && hasHeaderView(rmsgAdapter, notLoginHeader)) {
            rmsgAdapter.removeHeaderView(notLoginHeader);
        }
    }


    /**
     * Mirror of updateNotLoginHeader: showing this header first removes the not-login one, and
     * that call with false does not recurse back here.
     */
    final void updateShareAccountHeader(boolean show) {
        if (show) {
            updateNotLoginHeader(false);
        }
        if (shareAccountHeader == null) {
            shareAccountHeader = LayoutInflater.from(activity).inflate(R.layout.header_enable_recommend_share_account_mode, null);
        }
        if (show && !hasHeaderView(rmsgAdapter, shareAccountHeader)) {
            rmsgAdapter.addHeaderView(shareAccountHeader);
        } else if (!show && hasHeaderView(rmsgAdapter, shareAccountHeader)) {
            rmsgAdapter.removeHeaderView(shareAccountHeader);
        }
    }

    /**
     * Registers for the events handled in onEventMainThread; onViewCleanup unregisters.
     */
    @Override
    public void loadData() {
        eventBus.register(this);
    }

    /**
     * Finishes a pending refreshThrottled request once scrolling stops. At the top it starts the
     * layout's auto refresh, and elsewhere it calls refreshThrottled again, which scrolls back up.
     * Clearing the flag first keeps one request from firing twice, and with no pending request
     * nothing happens.
     */
    private void tryRefreshOnIdle() {
        if (!requesting) return;
        requesting = false;
        if (!ViewHelper.isAtTop(refreshLayout.getRecyclerView()))
            refreshThrottled();
        else
            refreshLayout.autoRefresh();
    }

    @Override
    protected void initViews(View v) {
        initRecycler(v);
    }

    /**
     * 动态不足一页时，追加本地加载的数据
     */
    final void loadCachedRmsgs(String searchKey, int lastRequestSize, boolean showHeader) {
        // Runs only when showShareAccountWhenNoFriend is set. An empty key means a refresh: with
        // fewer than 20 real items the local source is reloaded, replacing any earlier local tail.
        // A non-empty key means paging: more local items load when paging past the server data
        // (showHeader false) or when the last server page held fewer than 20.
        if (!showShareAccountWhenNoFriend) {
            return;
        }
        if (TextUtils.isEmpty(searchKey)) {
            if (rmsgAdapter.countRealRmsg() < 20) {
                RmsgListLoader.getInstance().refresh(new RmsgListLoader.RmsgListCallback() {
                    @Override
                    public void onLoaded(ArrayList contactList, ArrayList commentList) {
                        refreshLayout.hideLoading();
                        if (localStartIndex >= 0) {
                            // Drops the previous placeholder and every local item after it, so
                            // repeated refreshes do not stack copies.
                            rmsgList.subList(localStartIndex, rmsgList.size()).clear();
                        }
                        addPlaceholderItem();
                        rmsgList.addAll(contactList);
                        rmsgAdapter.notifyDataSetChanged();

                    }
                });
            }
        } else {
            if (!showHeader || lastRequestSize < 20) {
                RmsgListLoader.getInstance().loadMore(new RmsgListLoader.RmsgListCallback() {
                    @Override
                    public void onLoaded(ArrayList contactList, ArrayList commentList) {
                        // With showHeader true the items are appended and the adapter notified
                        // directly; with false they go through onFirstPageLoaded so the layout
                        // receives their count as a page result.
                        if (showHeader) {
                            refreshLayout.hideLoading();
                            // The placeholder is added only once, the first time local items
                            // follow the server data.
                            if (localStartIndex < 0) {
                                addPlaceholderItem();
                            }
                            rmsgList.addAll(commentList);
                            rmsgAdapter.notifyDataSetChanged();
                        } else {
                            refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                                @Override
                                public int getCount() {
                                    if (localStartIndex < 0) {
                                        addPlaceholderItem();
                                    }
                                    rmsgList.addAll(commentList);
                                    return commentList.size();
                                }
                            });
                        }

                    }
                });
            }

        }

    }

    protected void reloadRmsgs(String searchKey) {
        requestRmsgs(searchKey, false);
    }

    /**
     * searchKey is null or empty for a refresh; from onLoadMore it is the joined ids of the loaded
     * items. clearRequestKey resets the layout and shows its loading state first. Logged-out users
     * go to loadRmsgsByQuery unless requestType is -99.
     */
    protected void requestRmsgs(String searchKey, boolean clearRequestKey) {
        if (AccountManager.getInstance().isLoggedIn() || requestType == -99) {
            if (clearRequestKey) {
                refreshLayout.reset();
                refreshLayout.showLoading();
            }
            // Server paging applies until local items have been appended; after that a load-more
            // pages the local source instead.
            if (localStartIndex < 0 || TextUtils.isEmpty(searchKey)) {
                // 过滤后,兑换到目标SeekType
                int requestTypePre = requestType;
                int symbolPre = symbol;
                // A refresh asks for at least 20 items and enough to replace what is shown, e.g.
                // 35 real items give 35; a load-more asks for 20.
                int requestSize = TextUtils.isEmpty(searchKey) ? Math.max(20, rmsgAdapter.countRealRmsg()) : 20;
                // The selector's seek type is converted back into the server's requestType/symbol
                // pair. The LESS_THAN types send their depth with symbol 0, and ALL sends type 0.
                // A type set by changeSeekType (manual-select page) is kept.
                if (seekType == null)
                    seekType = CusPersonRelationDepthSelector.toSeekType(requestTypePre, symbolPre);
                if (seekType != null) {
                    if (seekType == CusPersonRelationDepthSelector.SeekType.ALL) {
                        requestTypePre = 0;
                    }
                    if (seekType == CusPersonRelationDepthSelector.SeekType.LESS_THAN_5) {
                        requestTypePre = 5;
                        symbolPre = 0;
                    }
                    if (seekType == CusPersonRelationDepthSelector.SeekType.LESS_THAN_4) {
                        requestTypePre = 4;
                        symbolPre = 0;
                    }
                    if (seekType == CusPersonRelationDepthSelector.SeekType.LESS_THAN_3) {
                        requestTypePre = 3;
                        symbolPre = 0;
                    }
                }
                // The callback captures seekType, classId and the key so its reply can be checked
                // against the filters current when it arrives.
                ImRequest.ImCallback2 callback = new RmsgRequestCallback(this, seekType, classId, searchKey);

                // Negative requestType values pick a dedicated endpoint. Any other value goes to
                // the general list with the converted type and symbol plus channel ids, type keys
                // and the in-channel flag.
                if (requestType == -99) {
                    ContactHelper.requestRecommendRmsgList(searchKey, requestSize, callback);
                } else if (requestType == -98) {
                    ContactHelper.requestRecommendRmsgList(searchKey, requestSize, callback);
                } else if (requestType == -97) {
                    ContactHelper.requestCollectedRmsgList(searchKey, requestSize, callback);
                } else if (requestType == -96) {
                    ContactHelper.requestClassRmsgList(classId, null, null, 0, 0, searchKey, requestSize, callback);
                } else {
                    ContactHelper.requestRmsgList(0, null, rmsgTypeKey, rmsgTypeSubKey, 0, channelId, noChannelId, null, 0, 0, 0, 0, requestTypePre, symbolPre, searchKey, requestSize, inChannelFlag, callback);
                }
            } else {
                loadCachedRmsgs(searchKey, 0, false);
            }
        } else {
            loadRmsgsByQuery(searchKey);
        }

    }

    /**
     * Without showShareAccountWhenNoFriend the list is emptied and the not-login header is shown
     * if logged out. Otherwise recommendations are loaded, and the share-account header is shown
     * when logged in or the not-login header when not; a refresh clears the list first.
     */
    private void loadRmsgsByQuery(String key) {
        if (!showShareAccountWhenNoFriend) {
            rmsgList.clear();
            rmsgAdapter.notifyDataSetChanged();
            // Passing null ends the loading state with nothing appended.
            refreshLayout.onFirstPageLoaded(null);
            if (!AccountManager.getInstance().isLoggedIn()) {
                updateNotLoginHeader(true);
            }
            updateShareAccountHeader(false);
            return;
        }
        ContactHelper.requestRecommendRmsgList(key, TextUtils.isEmpty(key) ? Math.max(20, rmsgAdapter.countRealRmsg()) : 20, new ImRequest.ImCallback2() {
            @Override
            public void onFailure(Object requestObject, String errorMsg) {
                refreshLayout.onFirstPageLoaded(null);
            }

            @Override
            public Object parseResponse(Object requestObject, JSONObject responseObject) {
                JSONArray arrayFromObject = JsonReflector.getValue(responseObject, "list", JSONArray.class);
                ArrayList recommendFriends = new ArrayList();
                // Entries that fail to parse are skipped; a missing or empty array gives an empty
                // list.
                if (arrayFromObject != null && arrayFromObject.length() > 0) {

                    for (int i = 0; i < arrayFromObject.length(); i++) {
                        try {
                            JSONObject item = arrayFromObject.getJSONObject(i);
                            Rmsg recommend = new Rmsg(item);
                            recommendFriends.add(recommend);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return recommendFriends;
            }

            @Override
            public void onSuccess(Object requestObject, final Object responseObject) {
                refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        if (AccountManager.getInstance().isLoggedIn()) {
                            updateShareAccountHeader(true);
                        } else {
                            updateNotLoginHeader(true);
                        }
                        if (TextUtils.isEmpty(key)) {
                            rmsgList.clear();
                        }
                        ArrayList contactList = (ArrayList) responseObject;
                        if (contactList == null) {
                            return 0;
                        }

                        rmsgList.addAll(contactList);
                        return contactList.size();

                    }
                });
            }
        });
    }


    /**
     * Appends the placeholder that precedes local items and records its index in localStartIndex.
     * After existing items its id is -4. In an empty list the id is -2 when the user's fans plus
     * friends count is zero, else -3. The user's contact is read from the entity cache, falling
     * back to the account's current contact.
     */
    private void addPlaceholderItem() {
        localStartIndex = rmsgList.size();
        Rmsg placeholder = new Rmsg();
        if (localStartIndex > 0) {
            placeholder.setId(-4L);
        } else {
            CloudContact selfLocal = EntityCacheController.getInstance().getCachedModel(CloudContact.class, AccountManager.getInstance().getAccountId());
            if (selfLocal == null) {
                selfLocal = AccountManager.getInstance().getCurrentContact();
            }
            long friendCount = selfLocal.getFansCount() + selfLocal.getFriendCount();
            if (friendCount == 0) {
                placeholder.setId(-2L);
            } else {
                placeholder.setId(-3L);
            }
        }
        rmsgList.add(placeholder);
    }

    /**
     * Compares by identity against the header layout's children; with no header layout the answer
     * is false at once.
     */
    private boolean hasHeaderView(BaseQuickAdapter adapter, View headerView) {
        if (adapter.getHeaderLayoutCount() == 0)
            return false;
        int count = adapter.getHeaderLayout().getChildCount();
        for (int i = 0; i < count; i++) {
            View child = adapter.getHeaderLayout().getChildAt(i);
            if (child == headerView) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the refresh layout and adapter in a set order. onAdapterCreated runs before the
     * adapter's settings, and a pending header is added once the adapter exists. The first load
     * starts here only when lazy loading is off; otherwise onLoadData starts it when the page
     * becomes visible.
     */
    private void initRecycler(View v) {
        refreshLayout = (CusCanRefreshLayout) v.findViewById(R.id.cus_can_refresh_layout);
        refreshLayout.setCurPageSize(20);
        refreshLayout.addOnScrollListener2(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    tryRefreshOnIdle();
                    if (appBarLayout != null) {
                        // Example: a scroll range of 200 gives a half of 100, so an offset of -150
                        // collapses the bar when more items exist, while -80 expands it.
                        int half = appBarLayout.getTotalScrollRange() / 2;
                        //折叠范围大于折叠一半则全折叠
                        if (Math.abs(appBarOffset) > half && refreshLayout.hasMoreItems()) {
                            appBarLayout.setExpanded(false);
                        } else {
                            appBarLayout.setExpanded(true);
                        }
                    }
                }
                // A user drag cancels a pending throttled refresh.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    requesting = false;
                }
            }
        });
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadRmsgs(null);
            }

            @Override
            public void onLoadMore() {
                // The joined ids of loaded items serve as the paging key, which requestRmsgs reads
                // as non-empty and so as a load-more.
                reloadRmsgs(BeanIdJoiner.joinIds(rmsgList));
            }
        });

        rmsgAdapter = new CommonRmsgAdapter(activity, rmsgList);
        onAdapterCreated(rmsgAdapter);

        rmsgAdapter.setHeaderAndEmpty(true);
        rmsgAdapter.setCompactMode(needRecordRead);
        rmsgAdapter.setKeyword(getRequestKey());
        rmsgAdapter.setMode(getAdapterMode());
        rmsgAdapter.setAutoPlay(true);

        rmsgAdapter.setShowTopBar(inChannelFlag == 1);
        rmsgAdapter.setShowRelationDegree(isMainTabList);
        rmsgAdapter.setTopHomeMode(isMainTabList);
        addTopHeader(pendingHeader);
        try {
            // A channel id that is empty or not a number throws here, and the adapter's current
            // channel is left unset.
            rmsgAdapter.setCurrentChannelId(Long.parseLong(channelId));
        } catch (Exception e) {

        }
        RecyclerView recyclerView = refreshLayout.getRecyclerView();
        rmsgAdapter.setEmptyView(R.layout.view_empty_recycler, (ViewGroup) recyclerView.getParent());
        refreshLayout.applyAdapter(rmsgAdapter, true);
        // After 500 ms the recycler's screen top and height give the adapter the screen band it
        // treats as visible.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                recyclerView.getLocationOnScreen(location);
                rmsgAdapter.setTopBound(location[1]);
                rmsgAdapter.setBottomBound(location[1] + recyclerView.getHeight());
            }
        }, 500);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Autoplay of visible videos on idle, and pausing of offscreen ones on scroll,
                // happen only on a WIFI connection.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && NetworkUtil.getNetworkType(activity).equals("WIFI")) {
                    prefetchItems();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager =
                        (LinearLayoutManager) recyclerView.getLayoutManager();
                firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                lastVisiblePos = layoutManager.findLastVisibleItemPosition();
                if (NetworkUtil.getNetworkType(activity).equals("WIFI")) {
                    cancelPrefetch();
                }
            }
        });
        if (!lazyLoadEnabled) {
            reloadRmsgs(null);
        }
    }

    protected String getRequestKey() {
        // Example: requestType 0, channelId "12" and an empty noChannelId give
        // "RmsgListSingleFragment_0_12". The key names the cache entry cleared on refresh and is
        // set as the adapter's keyword.
        return "RmsgListSingleFragment_" + requestType + "_" + channelId + noChannelId;
    }


    /**
     * Removes the first item with a negative id, which can be a placeholder or an earlier divider.
     * It then inserts a divider with id -1 before the first item whose id is at or below the id
     * stored for this seek type. Example: ids 50, 40, 30 with stored 40 become 50, -1, 40, 30. A
     * match at index 0, or a stored value of zero or less, adds nothing.
     */
    final void insertDivider(CusPersonRelationDepthSelector.SeekType type) {
        for (int i = 0; i < rmsgList.size(); i++) {
            long id = ((Rmsg) rmsgList.get(i)).getId();
            if (id < 0) {
                rmsgList.remove(i);
                break;
            }
        }
        long lastReadId = ViewHistoryCache.getInstance().getTime(type.ordinal());
        if (lastReadId <= 0) {
            return;
        }
        for (int i = 0; i < rmsgList.size(); i++) {
            long id = ((Rmsg) rmsgList.get(i)).getId();
            if (id <= lastReadId) {
                if (i == 0) {
                    return;
                }
                Rmsg divider = new Rmsg();
                divider.setId(-1L);
                rmsgList.add(i, divider);
                return;
            }
        }
    }

    /**
     * Hook for subclasses to configure the adapter before the fragment applies its own settings.
     */
    protected void onAdapterCreated(CommonRmsgAdapter rmsgAdapter) {

    }

    public void changeClassId(long newclass) {
        classId = newclass;
        requestRmsgs(null, true);
    }

    /**
     * The layout is reset only when the type actually changes, except for a first change from null
     * to ALL. For example, null to ALL gives false, ALL to LESS_THAN_3 gives true, and the same
     * type again gives false.
     */
    public void changeSeekType(CusPersonRelationDepthSelector.SeekType newSeekType) {
        boolean clearCache = (this.seekType != null || newSeekType != CusPersonRelationDepthSelector.SeekType.ALL)
                && this.seekType != newSeekType;
        seekType = newSeekType;
        requestRmsgs(null, clearCache);
    }

    /**
     * Subclasses override this to give the adapter another mode.
     */
    protected CommonRmsgAdapter.Mode getAdapterMode() {
        return CommonRmsgAdapter.Mode.ALL_FUNCTION_ENABLE;
    }

    @Override
    protected void onHidden() {
    }

    @Override
    public void onViewCleanup() {
        eventBus.unregister(this);
    }

    /**
     * In lazy mode this starts the loads: each time the page becomes visible the list is
     * refreshed.
     */
    @Override
    protected void onLoadData(boolean visible) {
        if (visible) {
            reloadRmsgs(null);
        }
    }

    /**
     * Set while a throttled refresh waits for the list to reach the top; cleared when it fires or
     * when the user drags.
     */
    private boolean requesting;

    /**
     * A pending request blocks new calls for 2 seconds. At the top the refresh runs at once
     * through tryRefreshOnIdle. Elsewhere the list smooth-scrolls to position 0, and the idle
     * scroll listener finishes the refresh.
     */
    public void refreshThrottled() {
        if (requesting) {
            // 距上次点击 ≥2 s 认为用户想再来一次：立即重置
            if (System.currentTimeMillis() - lastRequestTime < 2_000) return;
            requesting = false;
        }
        lastRequestTime = System.currentTimeMillis();
        requesting = true;

        RecyclerView rv = refreshLayout.getRecyclerView();
        if (ViewHelper.isAtTop(rv)) {
            // 已在顶部 → 立即执行/继续拉最新
            tryRefreshOnIdle();
        } else {
            // 不在顶部 → 平滑滚到顶
            FixedDurationScroller scroller = new FixedDurationScroller(activity);
            ViewHelper.smoothScrollRecyclerTo(rv, 0, scroller);
        }
    }

    /**
     * Login or logout updates the not-login header and reloads, and share-account or channel list
     * updates reload. The notify action redraws the adapter. Every action that has a name is also
     * passed to RmsgDataChangeHelper.
     */
    @Override
    public void onEventMainThread(Intent action) {
        super.onEventMainThread(action);
        if (action != null && !TextUtils.isEmpty(action.getAction())) {
            if ("com.calnonia.action.login.success".equals(action.getAction()) || "com.calnonia.action.logout.success".equals(action.getAction())) {
                updateNotLoginHeader(!AccountManager.getInstance().isLoggedIn());
                reloadRmsgs(null);
            }
            if ("ShareAccountListAct_INTENT_UPDATE_MY_SHARE_ACCOUNT_LIST".equals(action.getAction()) || "RmsgChannelListFragment_INTENT_UPDATE_CHANNEL_LIST".equals(action.getAction())
                    ) {
                reloadRmsgs(null);
            }
            if ("RmsgListSingleFragment_INTENT_ADAPTER_NOTIFY_DATA_SET_CHANGE".equals(action.getAction())) {
                if (rmsgAdapter != null) {
                    rmsgAdapter.notifyDataSetChanged();
                }
            }
            RmsgDataChangeHelper.getInstance().applyUpdateIntent(action, rmsgAdapter);
        }
    }

}
