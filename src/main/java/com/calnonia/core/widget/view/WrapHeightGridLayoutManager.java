package com.calnonia.core.widget.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid layout manager meant to size itself to its rows' content, measuring the first item of each
 * row.
 */
public class WrapHeightGridLayoutManager extends GridLayoutManager {
    private int[] childSizes;
    private int   spanCount;

    /** 测量ItemView的尺寸 **/
    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] sizes) {
        // Each measured item is taken from the recycler and handed back at the end, so no view
        // stays attached by this pass.
        View view = recycler.getViewForPosition(position);
        super.measureChildWithMargins(view, 0, 0);
        if (null != view) {
            RecyclerView.LayoutParams lp =(RecyclerView.LayoutParams) view.getLayoutParams();
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,getPaddingLeft() + getPaddingRight() + getDecoratedLeft(view) + getDecoratedRight(view), lp.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,getPaddingTop() + getPaddingBottom() + getPaddingBottom() + getDecoratedBottom(view), lp.height);
            view.measure(childWidthSpec, childHeightSpec);
            sizes[0] = getDecoratedMeasuredWidth(view) + lp.leftMargin+ lp.rightMargin;
            sizes[1] = getDecoratedMeasuredHeight(view) + lp.bottomMargin+ lp.topMargin;
            recycler.recycleView(view);
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int heightMode  = View.MeasureSpec.getMode(heightSpec);
        int widthSize   = View.MeasureSpec.getSize(widthSpec);
        int heightSize  = View.MeasureSpec.getSize(heightSpec);

        int measuredHeight = 0;

        // Only the first item of each row is measured; its height stands for the whole row. With 7
        // items and 3 spans, items 0, 3 and 6 are measured. The count is the state's, which the
        // recycler checks positions against; it is 0 until the list's first layout pass.
        for (int i = 0; i < state.getItemCount(); i += spanCount) {
            measureScrapChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSizes);
            measuredHeight +=  childSizes[1];
        }
        // Only when the rows are taller than the available size is the height set here, capped to
        // the given size under EXACTLY; otherwise the grid's own measure is used.
        if (measuredHeight > heightSize) {
            setMeasuredDimension(widthSize, (heightMode== View.MeasureSpec.EXACTLY? heightSize: measuredHeight));
        } else {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }

    protected  WrapHeightGridLayoutManager() {
        // A span count below 1 is refused by the grid; 1 is the count a grid gets when none is
        // named.
        super(null, 1);
        spanCount = getSpanCount();
        childSizes = new int[2];
    }
}
