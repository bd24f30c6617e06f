// Stand-in for AndroidSwipeLayout (com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl): the open-row memory
// for a BaseAdapter that implements SwipeAdapterInterface.
package com.daimajia.swipe.implments;

import android.view.View;
import android.widget.BaseAdapter;

public class SwipeItemAdapterMangerImpl extends SwipeItemMangerImpl {
    protected BaseAdapter mAdapter;

    public SwipeItemAdapterMangerImpl(BaseAdapter adapter) {
        super(adapter);
        this.mAdapter = adapter;
    }

    /** Called once for a newly made row view. */
    public void initialize(View target, int position) {
        bind(target, position);
    }

    /** Called when a recycled row view is reused for another position. */
    public void updateConvertView(View target, int position) {
        bind(target, position);
    }

    @Override
    protected void notifyDatasetChanged() {
        mAdapter.notifyDataSetChanged();
    }
}
