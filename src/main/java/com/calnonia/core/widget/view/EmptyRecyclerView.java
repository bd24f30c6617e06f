/*
 * Keeps a separate empty-state view in step with a list whose adapter is a BaseQuickAdapter. An
 * observer is registered on each adapter that is set, and it re-checks the count of data rows
 * after every change. With no data rows and no header, the empty view is shown and the list is
 * hidden. With a header, the list stays visible and the empty view is pushed below the header.
 * attachEmptyView stores the empty view and adds it to a chosen ancestor; it should run before
 * setAdapter so that the immediate check finds the view.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.util.DensityUtil;

public class EmptyRecyclerView extends RecyclerView {
	/**
	 * Null until attachEmptyView runs; while it is null the observer returns at once and changes
	 * nothing.
	 */
	private View emptyView;

	public EmptyRecyclerView(Context context) {
		super(context);
	}

	public EmptyRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {

		@SuppressWarnings("unchecked")
		@Override
		public void onChanged() {
			if (emptyView == null) {
				return;
			}

			// The cast requires the adapter to be a BaseQuickAdapter, because header and footer
			// counts come from it; any other adapter type throws here.
			final BaseQuickAdapter adapter = (BaseQuickAdapter) getAdapter();
			//数据为空时显示emptyview，分两种情况：
			//1、没有headview时，显示emptyview并隐藏列表  2、有headview时，列表保持显示，将emptyview下移到headview之下
			if (adapter.getItemCount() - adapter.getHeaderLayoutCount() - adapter.getFooterLayoutCount()  <= 0) {
				//如果添加了headView
				final int headViewCount = adapter.getHeaderLayoutCount();
				if (headViewCount > 0) {
					int headViewHeight = adapter.getHeaderLayout().getHeight();
					// A header not yet laid out reports height 0, so it is measured instead.
					// Integer.MAX_VALUE >> 2 keeps the size inside the 30 bits a MeasureSpec
					// leaves beside its mode.
					if(headViewHeight == 0){
						adapter.getHeaderLayout().measure(View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST),View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
						headViewHeight = adapter.getHeaderLayout().getMeasuredHeight();
					}
					emptyView.setVisibility(VISIBLE);
					emptyView.setTranslationY(headViewHeight);

					//计算高度
					emptyView.measure(View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST),View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.UNSPECIFIED));
					int height = emptyView.getMeasuredHeight();
					ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
					// The height is fixed from the measurement plus 50 dp. For example, a 300 px
					// empty view gets 300 plus dpToPx(50). This relies on the layout params that
					// addView in attachEmptyView gave the view.
					lp.height = height+ DensityUtil.dpToPx(getContext(),50);
					emptyView.requestLayout();

					setVisibility(View.VISIBLE);
				}else {
					emptyView.setVisibility(VISIBLE);
					setVisibility(GONE);
				}
			} else {
				// Data rows exist, so the header offset is undone; a later empty state with no
				// header then starts at the top.
				emptyView.setTranslationY(0);
				emptyView.setVisibility(GONE);
				setVisibility(VISIBLE);
			}
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount) {
			onChanged();
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			onChanged();
		}

		@Override
		public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
			onChanged();
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			onChanged();
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
			onChanged();
		}
	};

	/**
	 * Stores the view even when it returns false. It walks up from this list's parent and adds the
	 * view to the first ancestor whose id equals parentId, returning false if the chain ends
	 * first. It does not run the empty check itself.
	 */
	public boolean attachEmptyView(int parentId, View emptyView) {
		this.emptyView = emptyView;
		ViewGroup parent = this;
		do {
			parent = (ViewGroup) parent.getParent();
			if (parent == null) {
				return false;
			}
		} while(parent.getId() != parentId);

		parent.addView(this.emptyView);
		return true;
	}

	@Override
	public void setAdapter(RecyclerView.Adapter adapter) {
		final RecyclerView.Adapter oldAdapter = getAdapter();
		if (oldAdapter != null) {
			oldAdapter.unregisterAdapterDataObserver(dataObserver);
		}
		super.setAdapter(adapter);
		// The observer is moved from a replaced adapter to the new one; the immediate onChanged
		// applies the empty state before any data event arrives.
		if (adapter != null) {
			adapter.registerAdapterDataObserver(dataObserver);
			dataObserver.onChanged();
		}
	}
}
