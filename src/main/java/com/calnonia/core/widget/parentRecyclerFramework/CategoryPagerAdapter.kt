/*
 * Serves prebuilt CategoryView pages from viewList to a ViewPager, titled by the entry at the same
 * index in tabTitleList. Pages are reused rather than created, and the adapter tracks the primary
 * page so that only that page is marked selected.
 */
package com.calnonia.core.widget.parentRecyclerFramework

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class CategoryPagerAdapter(private val viewList: ArrayList<Any>, private val tabTitleList: ArrayList<Any>) : PagerAdapter() {

    private var currentView: CategoryView? = null

    override fun getCount(): Int {
        return viewList.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabTitleList[position] as CharSequence

    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = viewList[position] as CategoryView
        // destroyItem leaves pages in the container, so a returning page is detached first,
        // because adding a view that already has a parent throws.
        if (container == view.parent) {
            container.removeView(view)
        }
        container.addView(view)
        return view

    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        val catView = obj as CategoryView
        // Skips deselecting when the same page is primary again.
        if (catView != currentView) {
            currentView?.setPageSelected(false)
        }
        catView.setPageSelected(true)
        currentView = catView

    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {

    }

}
