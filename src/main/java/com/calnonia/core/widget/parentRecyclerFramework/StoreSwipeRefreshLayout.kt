package com.calnonia.core.widget.parentRecyclerFramework

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class StoreSwipeRefreshLayout : SwipeRefreshLayout {

    private var recyclerView: ParentRecyclerViewUseCanRefresh? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    // The child can still scroll if either the layout itself or the nested recycler can.
    override fun canChildScrollUp(): Boolean {
        return super.canChildScrollUp() || recyclerView?.canScrollUp() == true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Runs once: the first direct ParentRecyclerView child is cached and kept across reattach.
        // Deeper descendants are not searched, and without a match canChildScrollUp() uses the superclass alone.
        if (recyclerView != null) {
            return
        }
        for (i in 0 until childCount) {
            val childAt = getChildAt(i)
            if (childAt is ParentRecyclerViewUseCanRefresh) {
                recyclerView = childAt
                break
            }
        }
    }
}
