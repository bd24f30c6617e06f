/*
 * Supplies a ListView as the refreshable child and turns its scroll callbacks into end-of-list
 * events for the base class. The list is built from the same attributes as this container, and the
 * adapter, item click and empty view calls are passed straight to it.
 */
package com.calnonia.plugin.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/** 可下拉刷新的 ListView */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // The shared attributes can carry this container's id, and clearing it keeps the inner
        // list from having the same id as its parent.
        listView.setId(View.NO_ID);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires whenever the last row is visible, e.g. first visible 14 plus 6 visible
                // reaches 20 items; an empty list (0 items) never fires, and repeats during a load
                // are filtered by onReachEnd.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    onReachEnd();
                }
            }
        });
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    public void setEmptyView(View emptyView) {
        refreshableView.setEmptyView(emptyView);
    }

    /** 软键盘弹出前把列表停在最后一条，让最新内容留在可见区域 */
    public void setBlockReachMaxHeight() {
        ListAdapter adapter = refreshableView.getAdapter();
        if (adapter != null && adapter.getCount() > 0) {
            // Selects index count - 1, the last row; with 8 rows that is index 7.
            refreshableView.setSelection(adapter.getCount() - 1);
        }
    }
}
