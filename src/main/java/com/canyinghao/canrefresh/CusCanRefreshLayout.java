/*
 * Wraps a pull-to-refresh CanRefreshLayout around a RecyclerView inside a FrameLayout, adding
 * paging, empty-view and loading-indicator handling. The constructors inflate the layout, forward
 * refresh and load-more events to one OnRefreshListener, and show the loading view. A caller then
 * sets an adapter and, after each page arrives, calls onPageLoaded with the page's item count.
 * That call hides the loading view, turns on the empty view and uses pageSize to decide whether
 * more pages exist. reset returns to the state before the first load, and a drag on the list hides
 * the soft keyboard unless that is turned off.
 */
package com.canyinghao.canrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.widget.adapter.BaseCursorRecyclerViewAdapter;
import com.calnonia.core.widget.parentRecyclerFramework.ChildRecyclerView;
import com.calnonia.core.widget.view.CusLoadingView;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.socialconnect.R;

import account.AccountManager;

public class CusCanRefreshLayout extends FrameLayout {

    protected CanRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    /**
     * Receiver of both refresh and load-more events; set it with setListener before either can
     * fire, because the forwarding callbacks call it without a null check.
     */
    public interface OnRefreshListener {
        void onRefresh();
        void onLoadMore();
    }
    private OnRefreshListener listener;
    private CusLoadingView loadingView;

    /**
     * Stays false until the first onPageLoaded, so an adapter's empty view is not shown while the
     * first page is still loading; reset and applyAdapter set it back to false.
     */
    private boolean emptyViewEnabled = false;

    /**
     * Item count of a full page: onPageLoaded treats a page with at least this many items as
     * having more after it, and a value of zero or below as having none.
     */
    private int pageSize = 20;

    private boolean loadFromTopAndStay = false;

    private boolean autoCollapseKeyboard = true;
    public CusCanRefreshLayout(Context context) {
        super(context);
        init();
    }

    public CusCanRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CusCanRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void addOnScrollListener2(RecyclerView.OnScrollListener onScrollListener) {
        recyclerView.addOnScrollListener(onScrollListener);
    }

    /**
     * 更新EmptyView可见性
     */
    private void updateEmptyState(boolean show) {
        // Only BaseQuickAdapter and BaseCursorRecyclerViewAdapter are switched; other adapter
        // types and a missing adapter are left as they are.
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        if (adapter instanceof BaseQuickAdapter) {
            ((BaseQuickAdapter) adapter).isUseEmpty(show);
        } else if (adapter instanceof BaseCursorRecyclerViewAdapter) {
            ((BaseCursorRecyclerViewAdapter) adapter).isUseEmpty(show);
        }
    }

    // 开始拖动列表时收起键盘
    private void initScrollListener() {
        ((RecyclerView) refreshLayout.getContentView()).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Triggers when a drag starts, not on every scroll step or while a fling settles;
                // the flag is read each time, so changing it needs no re-registration.
                if(newState==RecyclerView.SCROLL_STATE_DRAGGING&&autoCollapseKeyboard){
                    KeyboardUtil2.hideSoftInput(getContext(), refreshLayout);
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public void setLoadFromTopAndStay(boolean loadFromTopAndStay) {
        this.loadFromTopAndStay = loadFromTopAndStay;
        if (refreshLayout != null) {
            refreshLayout.setLoadFromTopAndStay(loadFromTopAndStay);
        }
    }


    /**
     * 清除Adapter数据（Empty不属于数据）
     */
    private void clearAdapterData() {
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        // Only a BaseQuickAdapter's data is cleared, and the adapter is not notified here; reset
        // notifies afterwards.
        if (adapter instanceof BaseQuickAdapter) {
            ((BaseQuickAdapter)adapter).getData().clear();
        }
    }

    // ==================== 核心方法 ====================
    // 1. 初始化
    private void init() {
        // getInflateLayoutId and createRecyclerView are overridable and run from the constructor,
        // before a subclass's own fields are initialised, so overrides must not depend on them.
        // The layout must contain a CanRefreshLayout with id can_refresh whose content view is a
        // RecyclerView.
        LayoutInflater.from(getContext()).inflate(getInflateLayoutId(), this);
        refreshLayout = (CanRefreshLayout) findViewById(R.id.can_refresh);

        // Attached to the refresh layout's content view, so keyboard hiding follows that view even
        // if createRecyclerView returns another one.
        initScrollListener();
        refreshLayout.setStyle(0, 0);
        refreshLayout.setOnRefreshListener(new CanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new CanRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                listener.onLoadMore();
            }
        });

        recyclerView = createRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The loading view is optional in the layout; when present it starts visible until
        // onPageLoaded or hideLoading.
        loadingView = (CusLoadingView) findViewById(R.id.can_refresh_loading);
        if (loadingView != null) loadingView.show();
    }

    // 获取子类inflate layout
    protected int getInflateLayoutId() {
        return R.layout.layout_cus_can_refresh_layout;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    protected RecyclerView createRecyclerView(){
        return (RecyclerView) refreshLayout.getContentView();
    }

    // 2. 刷新刷新状态
    public void finishRefresh() {
        refreshLayout.refreshComplete();
    }

    public boolean isRefreshing() {
        return refreshLayout.isRefreshing();
    }

    public void autoRefresh() {
        refreshLayout.autoRefresh();
    }

    // 3. getAdapter
    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    // 4. 是否有更多
    public boolean hasMoreItems() {
        return refreshLayout.hasMoreItems();
    }

    public void setHasMore() {
        refreshLayout.setHasMoreItems(true);
    }

    /**
     * Example with pageSize 20: a count of 20 gives hasMore true and 15 gives false; a null
     * callback gives count -1, so loadComplete gets false first and no more pages.
     * onFirstPageLoaded passes page 0.
     */
    public void onPageLoaded(int page, DataLoadCallback callback) {
        if (!emptyViewEnabled) {
            emptyViewEnabled = true;
            updateEmptyState(true);
        }
        hideLoading();
        int count = callback == null ? -1 : callback.getCount();
        boolean hasMore = (pageSize > 0) && (count >= pageSize);
        refreshLayout.loadComplete(count >= 0, hasMore, page);
    }

    public void onFirstPageLoaded(DataLoadCallback callback) {
        onPageLoaded(0, callback);
    }



    /**
     * The data is cleared and the empty view turned off before notifyDataSetChanged, so the list
     * redraws empty without flashing the empty view; has-more is switched off last.
     */
    public void reset() {
        setNoLoginShowView(null);
        clearAdapterData();
        emptyViewEnabled = false;
        updateEmptyState(false);
        if (getAdapter() != null) getAdapter().notifyDataSetChanged();
        finishNoMore();
    }

    public void finishNoMore() {
        refreshLayout.setHasMoreItems(false);
        refreshLayout.loadMoreComplete();
    }

    /**
     * Only attach true with a BaseQuickAdapter uses bindToRecyclerView; setAdapter below always
     * takes the plain path. Either way the empty view stays hidden until the next onPageLoaded.
     */
    public void applyAdapter(RecyclerView.Adapter adapter, boolean attach) {
        if (attach && adapter instanceof BaseQuickAdapter) {
            // 适配Adapter绑定方式
            ((BaseQuickAdapter) adapter).bindToRecyclerView(recyclerView);
        } else {
            recyclerView.setAdapter(adapter);
        }
        emptyViewEnabled = false;
        updateEmptyState(false);
    }
    public void showLoading() {
        if (loadingView != null) loadingView.show();
    }

    public void hideLoading() {
        if (loadingView != null) loadingView.hide();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        applyAdapter(adapter, false);
    }


    public void setAutoCollapseKeyboard(boolean autoCollapseKeyboard) {
        this.autoCollapseKeyboard = autoCollapseKeyboard;
    }

    public void setAutoLoadMoreEnable(boolean enable) {
        refreshLayout.setAutoLoadMoreEnabled(enable);
    }

    /**
     * Zero switches has-more off at once; other values only affect the next onPageLoaded.
     */
    public void setCurPageSize(int size) {
        this.pageSize = size;
        if(size==0){
            refreshLayout.setHasMoreItems(false);
        }

    }

    public void setListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        refreshLayout.setLoadMoreEnabled(enable);
    }

    private View noLoginView;
    /**
     * A previous view is removed first, so at most one such view is attached, and null just
     * removes it. The view is added only when AccountManager reports no login; when logged in it
     * is hidden and never added.
     */
    public void setNoLoginShowView(View view) {

        if (noLoginView != null) {
            removeView(noLoginView);
        }
        noLoginView = view;
        if (view == null) return;
        if (AccountManager.getInstance().isLoggedIn()) {
            view.setVisibility(GONE);
        } else {
            addView(view);
            view.setVisibility(VISIBLE);
        }

    }
    /**
     * Redirected to the RecyclerView, so the listener sees list touches and this wrapper view
     * itself keeps none.
     */
    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.recyclerView.setOnTouchListener(onTouchListener);
    }

    public boolean isRefreshEnable() {
        return refreshLayout.isRefreshEnabled();
    }

    public void setRefreshEnable(boolean enable) {
        refreshLayout.setRefreshEnabled(enable);
        if(recyclerView instanceof ChildRecyclerView){
            ((ChildRecyclerView)recyclerView).setRefreshEnable(enable);
        }
    }

    public void setResetAutoLoadMoreFlagToEnableWhenRefreshComplete(boolean enable) {
        refreshLayout.setResetAutoLoadMoreFlagToEnableWhenRefreshComplete(enable);
    }

    /**
     * Supplies the number of items delivered for the page just loaded.
     */
    public interface DataLoadCallback {
        int getCount(); // 当前页数据量
    }

}
