/*
 * Base RecyclerView adapter whose items show as either header rows or a ViewPager row. Subclasses
 * map each item to a ViewType and create the matching holders. The enum's ordinal is the view-type
 * int passed from getItemViewType to onCreateViewHolder. The pager holder created last is kept so
 * getCurrentRecyclerView can reach the child list of the selected page.
 */
package com.calnonia.core.widget.parentRecyclerFramework;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public abstract class ParentRecyclerMultiTypeAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference, so items the caller adds later count in getItemCount once the adapter is
     * notified.
     */
    private ArrayList items;
    public ParentRecyclerMultiTypeAdapter(ArrayList items) {
        this.items = items;
    }

    private ArrayList<CategoryView> categories = new ArrayList<>();

    /**
     * Only the most recently created pager holder is kept; each new pager row overwrites it.
     */
    protected ViewPagerViewHolder pagerHolder;

    public ChildRecyclerView getCurrentRecyclerView() {
        // Returns null until a pager row has been created.
        return pagerHolder != null ? pagerHolder.getCurrentRecyclerView() : null;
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
        // Passes the raw item to the subclass, so each item's type depends on its value and its
        // position.
        return getViewType(items.get(position) , position).ordinal();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == ViewType.HEADER.ordinal()) {
            bindHeader((BaseViewHolder) holder, position, items.get(position));
        } else if (getItemViewType(position) == ViewType.BOTTOM_VIEW_PAGER.ordinal()) {
            ViewPagerViewHolder bottomHolder = (ViewPagerViewHolder) holder;
            // Pages are rebuilt on every bind, before the subclass hook, so bindBottomView sees
            // the current page list.
            bottomHolder.updatePages();
            bindBottomView(bottomHolder, position, items.get(position));
        }

    }

    protected abstract void bindHeader(@NonNull BaseViewHolder holder, int position, Object t);
    protected abstract void bindBottomView(@NonNull ViewPagerViewHolder bottomHolder, int position, Object t);
    protected abstract ViewType getViewType(Object t, int position);
    protected abstract BaseViewHolder createHeader(ViewGroup parent);
    protected abstract ViewPagerViewHolder createBottomView(ViewGroup parent);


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
