// Stand-in for AndroidSwipeLayout (com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl): the open-row memory
// for a RecyclerView.Adapter that implements SwipeAdapterInterface.
package com.daimajia.swipe.implments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SwipeItemRecyclerMangerImpl extends SwipeItemMangerImpl {
    protected RecyclerView.Adapter mAdapter;

    public SwipeItemRecyclerMangerImpl(RecyclerView.Adapter adapter) {
        super(adapter);
        this.mAdapter = adapter;
    }

    public void bindView(View target, int position) {
        bind(target, position);
    }

    @Override
    protected void notifyDatasetChanged() {
        mAdapter.notifyDataSetChanged();
    }
}
