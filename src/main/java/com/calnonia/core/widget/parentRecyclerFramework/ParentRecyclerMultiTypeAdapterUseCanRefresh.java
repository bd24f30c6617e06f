/*
 * Same row model as the recycler-view version, but for rows whose pager pages are pull-to-refresh
 * layouts. Items map to HEADER or BOTTOM_VIEW_PAGER through getViewType, and the ordinal is used
 * as the RecyclerView view type. Creating a pager row stores its CanRefreshViewPagerHolder in
 * pagerHolder. Each bind of that row rebuilds its pages, so getCurrentRefreshLayout2 can return
 * the selected page's refresh layout.
 */
package com.calnonia.core.widget.parentRecyclerFramework;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public abstract class ParentRecyclerMultiTypeAdapterUseCanRefresh extends RecyclerView.Adapter {

    /**
     * Kept by reference and read on each count and bind.
     */
    private ArrayList items;
    public ParentRecyclerMultiTypeAdapterUseCanRefresh(ArrayList items) {
        this.items = items;
    }

    private ArrayList<CusCanRefreshLayout> categories = new ArrayList<>();

    /**
     * Replaced each time a pager row is created; only the latest holder is reachable.
     */
    protected CanRefreshViewPagerHolder pagerHolder;

    public CusCanRefreshLayout getCurrentRefreshLayout2() {
        // Returns null until a pager row has been created.
        return pagerHolder != null ? pagerHolder.getCurrentRefreshLayout() : null;
    }

    public enum ViewType {
        HEADER, BOTTOM_VIEW_PAGER
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item and its position decide the type; the int returned is the ViewType ordinal, 0
        // or 1.
        return getViewType(items.get(position) , position).ordinal();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == ViewType.HEADER.ordinal()) {
            bindHeader((BaseViewHolder) holder, position, items.get(position));
        } else if (getItemViewType(position) == ViewType.BOTTOM_VIEW_PAGER.ordinal()) {
            CanRefreshViewPagerHolder bottomHolder = (CanRefreshViewPagerHolder) holder;
            // Runs updatePages before bindBottomView, so the hook sees the pages and
            // currentRefreshLayout already set.
            bottomHolder.updatePages();
            bindBottomView(bottomHolder, position, items.get(position));
        }

    }

    protected abstract void bindHeader(@NonNull BaseViewHolder holder, int position, Object t);
    protected abstract void bindBottomView(@NonNull CanRefreshViewPagerHolder bottomHolder, int position, Object t);
    protected abstract ViewType getViewType(Object t, int position);
    protected abstract BaseViewHolder createHeader(ViewGroup parent);
    protected abstract CanRefreshViewPagerHolder createBottomView(ViewGroup parent);


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ViewType.HEADER.ordinal()) {
            return createHeader(parent);
        } else if (viewType == ViewType.BOTTOM_VIEW_PAGER.ordinal()) {
            pagerHolder =  createBottomView(parent);
            return pagerHolder;
        }
        // Not reached with the two ViewType constants, since getItemViewType only returns their
        // ordinals.
        return null;
    }

}
