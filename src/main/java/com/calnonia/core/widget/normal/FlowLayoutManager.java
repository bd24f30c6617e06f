/*
 * Lays RecyclerView items out left to right in rows, starting a new row when the next item would
 * cross the right padding, and scrolls the whole block vertically. onLayoutChildren places every
 * item on each pass, shifted up by verticalOffset, and records totalHeight. scrollVerticallyBy
 * clamps the offset to the range 0 to totalHeight minus the view height and moves the attached
 * children by the amount consumed.
 */
package com.calnonia.core.widget.normal;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 流式布局：子项从左到右排，一行放不下就换到下一行，整体可以竖向滚动。
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    /**
     * How far the content is scrolled up, in pixels; kept between 0 and totalHeight minus the view
     * height.
     */
    private int verticalOffset;
    /**
     * Content height including top and bottom padding, as found by the last layout pass.
     */
    private int totalHeight;

    public FlowLayoutManager() {
        setAutoMeasureEnabled(true);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        if (getItemCount() == 0) {
            verticalOffset = 0;
            totalHeight = 0;
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int lineHeight = 0;
        // Every item is bound and attached, not only the visible ones, so scrolling only shifts
        // existing views and never adds any.
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int fullW = w + lp.leftMargin + lp.rightMargin;
            int fullH = h + lp.topMargin + lp.bottomMargin;
            // The x > left check keeps the first item of a row where it is even if it is wider
            // than the row, so an empty row is never produced; e.g. with left 0, right 300 and x
            // 250, an item 80 wide moves to the next row at x 0.
            if (x + fullW > right && x > left) {
                x = left;
                // The row advances by the tallest item of the row just finished, margins included.
                y += lineHeight;
                lineHeight = 0;
            }
            layoutDecorated(child, x + lp.leftMargin, y + lp.topMargin - verticalOffset,
                    x + lp.leftMargin + w, y + lp.topMargin + h - verticalOffset);
            x += fullW;
            lineHeight = Math.max(lineHeight, fullH);
        }
        totalHeight = y + lineHeight + getPaddingBottom();
        // After a data change the content may be shorter than the old offset allows, so the
        // children are shifted back down and the offset is clamped.
        int maxOffset = Math.max(0, totalHeight - getHeight());
        if (verticalOffset > maxOffset) {
            offsetChildrenVertical(verticalOffset - maxOffset);
            verticalOffset = maxOffset;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, totalHeight - getHeight());
        // Clamp the requested offset; e.g. offset 100, max 120 and dy 50 give target 120 and
        // consumed 20, which tells RecyclerView the remaining 30 was not used.
        int target = Math.max(0, Math.min(maxOffset, verticalOffset + dy));
        int consumed = target - verticalOffset;
        verticalOffset = target;
        // Negated because a positive dy moves the content up.
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
