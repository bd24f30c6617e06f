/*
 * Base holder for a RecyclerView row containing a ViewPager of CategoryView pages, each of which
 * is also treated as a ChildRecyclerView. updatePages rebuilds the page list from a cache keyed by
 * position and installs a new CategoryPagerAdapter. It then restores the selected item and links
 * the tabs. A page-change listener, registered from the constructor, keeps currentRecyclerView on
 * the selected page and forwards selections to onPageChanged.
 */
package com.calnonia.core.widget.parentRecyclerFramework;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class ViewPagerViewHolder extends RecyclerView.ViewHolder {

    protected ArrayList<CategoryView> pages = new ArrayList<>();
    /**
     * Kept across updatePages calls so page views still inside this pager are reused.
     */
    protected HashMap<Integer, CategoryView> pageCache = new HashMap<>();
    /**
     * Null before the first updatePages; afterwards it follows page selections.
     */
    protected ChildRecyclerView currentRecyclerView;

    public ViewPagerViewHolder(@NonNull View itemView) {
        super(itemView);
        // Runs during super construction, so a subclass's getViewPager cannot rely on its own
        // fields being set yet.
        initPageListener();
    }

    protected abstract ViewPager getViewPager();
    protected abstract void setupTabs(View view);
    protected abstract int getPageCount();
    protected abstract CategoryView createPage(int position);
    protected abstract void onPageChanged(int position);

    public void updatePages() {
        pages.clear();

        // Stale positions would remain if the count shrank, so the whole cache is cleared; e.g. 4
        // cached entries with a count of 3 rebuilds all 3 pages.
        if (pageCache.size() > getPageCount()) {
            pageCache.clear();
        }

        // reuse cached pages that are still attached to this pager
        for (int i = 0; i < getPageCount(); i++) {
            CategoryView view = pageCache.get(i);
            // A page detached from this pager, or missing, is replaced by createPage and cached
            // under the same position.
            if (view == null || view.getParent() != getViewPager()) {
                view = createPage(i);
                pageCache.put(i, view);
            }
            pages.add(view);
        }

        // getCurrentItem() is capped at the last index of pages. With a page count of 0 this throws.
        currentRecyclerView = (ChildRecyclerView) pages.get(Math.min(getViewPager().getCurrentItem(), pages.size() - 1));

        // Read before setAdapter, because a new adapter can reset the position. Unlike the index
        // used above, it is not capped here, so e.g. item 4 with 3 pages goes to setCurrentItem
        // unchanged.
        int currentItem = getViewPager().getCurrentItem();
        ArrayList pageTabs = new ArrayList();
        pageTabs.add("1");
        pageTabs.add("2");
        pageTabs.add("3");
        pageTabs.add("4");
        pageTabs.add("5");
        pageTabs.add("6");
        pageTabs.add("7");
        pageTabs.add("8");
        CategoryPagerAdapter adapter = new CategoryPagerAdapter((ArrayList) pages, pageTabs);
        getViewPager().setAdapter(adapter);
        getViewPager().setCurrentItem(currentItem);

        // Linked after the adapter is set, so TabLayout reads titles from the new adapter.
        setupTabs(this.itemView);
    }

    public ChildRecyclerView getCurrentRecyclerView() {
        return currentRecyclerView;
    }

    protected void initPageListener() {
        getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (!pages.isEmpty()) {
                    // The position comes from an adapter built from this same pages list, so it
                    // indexes within it.
                    currentRecyclerView = (ChildRecyclerView) pages.get(position);
                }
                onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
