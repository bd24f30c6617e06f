/*
 * Adds spacing around items in a RecyclerView, laid out by orientation. It assumes a
 * LinearLayoutManager.
 */
package com.calnonia.core.widget.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

	private int horizontalSpace;
	private int verticalSpace;

	public SpaceItemDecoration(int horizontalSpace, int verticalSpace) {
		this.horizontalSpace = horizontalSpace;
		this.verticalSpace = verticalSpace;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// The cast fails unless the layout manager is a LinearLayoutManager or a subclass of it.
		LinearLayoutManager layoutManager = ((LinearLayoutManager)parent.getLayoutManager());
		if (layoutManager.getOrientation() == RecyclerView.VERTICAL) {
			// Each item gets space on top and the last item also gets space below. For 3 items and
			// verticalSpace 8, the gaps are 8 above each item and 8 under the last.
			if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
				//最后一项在下方添加间隔
				outRect.bottom = verticalSpace;
			}
			//上方添加间隔
			outRect.top = verticalSpace;
			outRect.right = outRect.left = horizontalSpace;
		} else {
			// Horizontal lists get space only on the right, so the first item has none on its
			// left.
			outRect.right = horizontalSpace;
			outRect.bottom = outRect.top = verticalSpace;
		}
	}
	
	/**
	 * Draws nothing beyond the base class; the spacing comes from the offsets alone.
	 */
	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDraw(c, parent, state);
	}
	
	
}
