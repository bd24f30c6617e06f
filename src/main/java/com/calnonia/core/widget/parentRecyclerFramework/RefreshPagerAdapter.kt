/*
 * Serves prebuilt CusCanRefreshLayout pages from viewList to a ViewPager, titled by the entry at
 * the same index in tabTitleList, and records the primary page without telling any page it is
 * selected.
 */
package com.calnonia.core.widget.parentRecyclerFramework

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.canyinghao.canrefresh.CusCanRefreshLayout

class RefreshPagerAdapter(private val viewList: ArrayList<Any>, private val tabTitleList: ArrayList<Any>) : PagerAdapter() {


    private var currentRefreshLayout: CusCanRefreshLayout? = null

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
        // Throws ClassCastException unless the element is a CusCanRefreshLayout. getPageTitle
        // likewise needs a CharSequence at each index of tabTitleList.
        val view = viewList[position] as CusCanRefreshLayout
        if (container == view.parent) {
            container.removeView(view)
        }
        container.addView(view)
        return view

    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {

        // Only the reference is stored here, and each call replaces it.
        currentRefreshLayout = obj as CusCanRefreshLayout

    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {

    }

}
