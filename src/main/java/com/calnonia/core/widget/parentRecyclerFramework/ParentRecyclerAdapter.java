/*
 * Concrete adapter for a list of Integer items. An item with value 0 becomes a header row inflated
 * from the top message bar layout, and any other value becomes the category pager row. Each Object
 * passed in by the base adapter is cast to Integer and handed to an overridable onBind hook, and
 * both hooks are empty here.
 */
package com.calnonia.core.widget.parentRecyclerFramework;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

import app.resources.LayoutIds;

public class ParentRecyclerAdapter extends ParentRecyclerMultiTypeAdapter {

    public ParentRecyclerAdapter(ArrayList items) {
        super(items);
    }

    @Override
    protected void bindBottomView(@NonNull ViewPagerViewHolder holder, int position, Object t) {
        // Throws ClassCastException if the list holds anything other than Integer values.
        onBindBottomView(holder, position, (Integer) t);
    }

    @Override
    protected void bindHeader(@NonNull BaseViewHolder holder, int position, Object t) {
        onBindHeader(holder, position, (Integer) t);
    }

    @Override
    protected ViewType getViewType(Object t, int position) {
        return resolveViewType((Integer) t, position);
    }

    @Override
    protected BaseViewHolder createHeader(ViewGroup parent) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.layout_top_msg_bar, parent, false));
    }

    @Override
    protected ViewPagerViewHolder createBottomView(ViewGroup parent) {
        // A pager row always gets a CategoryViewHolder, so its pages come from that holder's
        // createPage.
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.layout_item_category, parent, false));
    }

    /**
     * Called after the holder's pages have been rebuilt in onBindViewHolder.
     */
    protected void onBindBottomView(@NonNull ViewPagerViewHolder holder, int position, Integer t) {

    }

    protected void onBindHeader(@NonNull BaseViewHolder holder, int position, Integer t) {

    }

    // item 0 is the header, anything else is the bottom view pager
    protected ViewType resolveViewType(Integer model, int position) {
        // The test is on the item's value, not its position; e.g. items [0, 0, 1] give HEADER,
        // HEADER, BOTTOM_VIEW_PAGER.
        return model.intValue() == 0 ? ViewType.HEADER : ViewType.BOTTOM_VIEW_PAGER;
    }
}
