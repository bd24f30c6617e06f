/*
 * Shows a ViewPager of pull-to-refresh pages inside one RecyclerView row and tracks which page's
 * refresh layout is selected. updatePages links the tabs and rebuilds the page list from a cache
 * keyed by position. It then installs a new RefreshPagerAdapter and restores the pager's previous
 * position. A page-change listener, registered during construction, keeps currentRefreshLayout in
 * step with swipes and passes each selection on to onPageChanged.
 */
package com.calnonia.core.widget.parentRecyclerFramework;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.canyinghao.canrefresh.CusCanRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class CanRefreshViewPagerHolder extends RecyclerView.ViewHolder {

    protected ArrayList<CusCanRefreshLayout> pages = new ArrayList<>();
    /**
     * Keyed by page position and kept across updatePages calls, so page views still inside this
     * pager are reused rather than recreated.
     */
    protected HashMap<Integer, CusCanRefreshLayout> pageCache = new HashMap<>();
    /**
     * Null until updatePages or a page selection sets it.
     */
    protected CusCanRefreshLayout currentRefreshLayout;

    public CanRefreshViewPagerHolder(@NonNull View itemView) {
        super(itemView);
        // Runs inside the superclass constructor, before subclass fields are assigned, so a
        // subclass's getViewPager must work at that point.
        initPageListener();
    }

    protected abstract ViewPager getViewPager();
    protected abstract void setupTabs(View view);
    protected abstract int getPageCount();

    protected abstract CusCanRefreshLayout createPage(int position);
    protected abstract void onPageChanged(int position);

    public void updatePages() {
        setupTabs(this.itemView);
        pages.clear();

        // A cache holding more entries than there are pages holds stale positions, so all of it is
        // dropped; e.g. 5 cached entries with a count of 3 clears all 5 and rebuilds pages 0 to 2.
        if (pageCache.size() > getPageCount()) {
            pageCache.clear();
        }

        // reuse cached pages that are still attached to this pager
        for (int i = 0; i < getPageCount(); i++) {
            CusCanRefreshLayout view = pageCache.get(i);
            // A cached page whose parent is not this pager, such as one that was detached, is
            // replaced by a new one from createPage.
            if (view == null || view.getParent() != getViewPager()) {
                view = createPage(i);
                pageCache.put(i, view);
            }
            pages.add(view);
        }

        // Indexes pages with the pager's current item, so that item must be below getPageCount()
        // here.
        currentRefreshLayout = pages.get(getCurrentPage());

        // Saved before setAdapter, because swapping the adapter can reset the pager's position;
        // setCurrentItem below puts it back.
        int currentItem = getCurrentPage();
        ArrayList pageTabs = new ArrayList();
        pageTabs.add("1");
        pageTabs.add("2");
        pageTabs.add("3");
        pageTabs.add("4");
        pageTabs.add("5");
        pageTabs.add("6");
        pageTabs.add("7");
        pageTabs.add("8");
        RefreshPagerAdapter adapter = new RefreshPagerAdapter((ArrayList) pages, pageTabs);
        getViewPager().setAdapter(adapter);
        getViewPager().setCurrentItem(currentItem);

    }

    public CusCanRefreshLayout getCurrentRefreshLayout() {
        return currentRefreshLayout;
    }

    public int getCurrentPage() {
        return getViewPager().getCurrentItem();
    }

    protected void initPageListener() {
        getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Before the first updatePages the list is empty, so only onPageChanged is called.
                if (!pages.isEmpty()) {
                    currentRefreshLayout = pages.get(position);
                }
                onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
