/*
 * A SwipeRefreshLayout that holds one refreshable child created by a subclass and adds an
 * end-of-list load to the pull-down gesture. Pull-down runs through the SwipeRefreshLayout
 * callback into OnRefreshListener2.onPullDownToRefresh, while the end-of-list event comes from a
 * subclass calling onReachEnd. Both end when the owner calls onRefreshComplete, which hides the
 * spinner and clears the loading-more flag so that the next end of list can fire again.
 */
package com.calnonia.plugin.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新容器：包着一个可刷新的 View（列表），下拉时回调 onPullDownToRefresh，
 * 模式允许时滑到底部回调 onPullUpToRefresh，调用 {@link #onRefreshComplete()} 结束。
 */
public abstract class PullToRefreshBase<T extends View> extends SwipeRefreshLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        /**
         * allowStart decides whether the swipe gesture is enabled; allowEnd decides whether
         * onReachEnd calls back.
         */
        boolean allowStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2 {
        void onPullDownToRefresh(PullToRefreshBase refreshView);

        void onPullUpToRefresh(PullToRefreshBase refreshView);
    }

    /** 会话页面实现的刷新回调 */
    public interface j_2 {
        void q();

        void u();
    }

    protected final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2 listener;
    private boolean loadingMore;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The abstract factory runs inside this constructor, before the subclass's own field
        // initializers, so implementations must not depend on subclass fields.
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onPullDownToRefresh(PullToRefreshBase.this);
                } else {
                    // With no listener the spinner would stay up, so it is hidden immediately.
                    setRefreshing(false);
                }
            }
        });
        // The default PULL_FROM_START enables the swipe gesture; DISABLED and PULL_FROM_END switch
        // it off.
        setEnabled(mode.allowStart());
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        setEnabled(mode.allowStart());
    }

    public void setOnRefreshListener(OnRefreshListener2 listener) {
        this.listener = listener;
    }

    /** 刷新/加载结束 */
    public void onRefreshComplete() {
        setRefreshing(false);
        loadingMore = false;
    }

    /** 子类在列表滑到底部时调用 */
    protected void onReachEnd() {
        // loadingMore and isRefreshing allow only one load at a time; further end-of-list calls
        // are dropped until onRefreshComplete clears the flag.
        if (mode.allowEnd() && !loadingMore && !isRefreshing() && listener != null) {
            loadingMore = true;
            listener.onPullUpToRefresh(this);
        }
    }
}
