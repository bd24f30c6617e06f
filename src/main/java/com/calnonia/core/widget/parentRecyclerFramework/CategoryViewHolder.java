/*
 * Links this row's TabLayout to its ViewPager, finding both by id inside the item view, and fixes
 * the page count at three. Each page selection is logged.
 */
package com.calnonia.core.widget.parentRecyclerFramework;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.resources.ViewIds;
import logging.Logger;

public class CategoryViewHolder extends ViewPagerViewHolder {

    private ViewPager viewPager;

    public CategoryViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    protected ViewPager getViewPager() {
        // The lookup is lazy because the superclass constructor calls getViewPager, through
        // initPageListener, before this constructor's body runs.
        if (viewPager == null) {
            viewPager = this.itemView.findViewById(ViewIds.viewPager);
        }
        return viewPager;
    }

    @Override
    protected void setupTabs(View view) {
        TabLayout tabLayout = view.findViewById(ViewIds.tabs);
        tabLayout.setupWithViewPager(getViewPager());
    }

    @Override
    protected int getPageCount() {
        return 3;
    }

    @Override
    protected CategoryView createPage(int position) {
        return null;
    }

    @Override
    protected void onPageChanged(int position) {
        Logger.log("显示第几页 " + position);
    }


}
