/*
 * Lays items out in a horizontal row for RecyclerView, keeping the whole scroll state as one pair:
 * the leftmost position and its offset. Every layout and scroll rebuilds the visible children from
 * that pair. scrollHorizontallyBy moves the offset, clamps it at the ends when looping is off, and
 * renormalises the pair by stepping positions backward or forward. It then calls fill, which
 * scraps all children and places new ones from left to right until the width is covered. With
 * looping on, positions wrap modulo the item count, so the first item follows the last.
 */
package com.calnonia.socialconnect.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向排列的 LayoutManager；setLoopEnabled(true) 时首尾相接，可向两个方向无限滚动。
 */
public class LoopLayoutManager extends RecyclerView.LayoutManager {
    private boolean loopEnabled;
    private int firstPosition;      // 最左边可见条目的位置
    private int firstOffset;        // 该条目左边缘相对父布局左边的偏移（<=0）

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            return;
        }
        // After the data shrinks, a saved position past the end would point at no item, so
        // scrolling restarts from the beginning.
        if (firstPosition >= getItemCount()) {
            firstPosition = 0;
            firstOffset = 0;
        }
        fill(recycler);
    }

    /**
     * 从 firstPosition/firstOffset 起向右摆满可见宽度。
     */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        int left = firstOffset;
        int position = firstPosition;
        int placed = 0;
        // Without looping, the placed cap stops the pass after one copy of each item. With
        // looping, only the width limit or a zero-width child ends it.
        while (left < getWidth() - getPaddingRight() && placed < (loopEnabled ? Integer.MAX_VALUE : count)) {
            if (position >= count) {
                if (!loopEnabled) {
                    break;
                }
                position = 0;
            }
            View child = recycler.getViewForPosition(position);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            layoutDecorated(child, left, getPaddingTop(), left + w, getPaddingTop() + h);
            // A zero-width child never advances left, so with looping this loop would not end; it
            // stops instead.
            if (w <= 0) {
                break;
            }
            left += w;
            position++;
            placed++;
        }
        // 回收刚才没用上的
        for (RecyclerView.ViewHolder holder : new java.util.ArrayList<>(recycler.getScrapList())) {
            // Iterates over a copy, because recycling a scrapped view takes it off the live scrap
            // list.
            recycler.recycleView(holder.itemView);
        }
    }

    /**
     * Returns the distance actually scrolled; a value smaller than dx tells RecyclerView that an
     * edge was hit.
     */
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = getItemCount();
        if (count == 0 || getChildCount() == 0) {
            return 0;
        }
        int consumed = dx;
        if (!loopEnabled) {
            // 不循环时不越过首尾
            View first = getChildAt(0);
            View last = getChildAt(getChildCount() - 1);
            if (dx < 0 && firstPosition == 0) {
                // At the start edge, the scroll cannot go past the first child's left edge. For
                // example, with the first child at -30, a dx of -50 consumes only -30.
                consumed = Math.max(dx, getDecoratedLeft(first) - getPaddingLeft());
            } else if (dx > 0 && getPosition(last) == count - 1) {
                // At the end edge, the scroll is limited to how far the last child sticks out past
                // the right padding, and never below 0. For example, a right edge of 1100 in a
                // 1000-wide view allows at most 100.
                consumed = Math.min(dx, Math.max(0, getDecoratedRight(last) - (getWidth() - getPaddingRight())));
            }
        }
        // Content moves opposite to dx, so a positive dx pushes the leftmost edge further left.
        firstOffset -= consumed;
        // 把 firstOffset 规整到 (-第一个条目宽度, 0]
        while (firstOffset > 0) {
            // Without looping, the overshoot past position 0 is taken back from consumed, so the
            // reported scroll matches where the content stops.
            if (!loopEnabled && firstPosition == 0) {
                consumed += firstOffset;
                firstOffset = 0;
                break;
            }
            // Steps to the previous item, wrapping from 0 to count-1. Its width comes from a view
            // fetched only to be measured and then recycled at once.
            firstPosition = (firstPosition - 1 + count) % count;
            View child = recycler.getViewForPosition(firstPosition);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child);
            recycler.recycleView(child);
            // A zero-width item would leave the offset positive forever, so the offset is reset
            // and the walk stops.
            if (w <= 0) {
                firstOffset = 0;
                break;
            }
            firstOffset -= w;
        }
        // Forward walk: while the leftmost child has scrolled fully out, move to the next position
        // and add its width back. For example, an offset of -130 with a 100-wide child becomes
        // -30. Widths come from the children of the previous fill, and a position not among them
        // ends the walk.
        while (getChildCount() > 0) {
            View first = findViewByPosition(firstPosition);
            int w = first == null ? 0 : getDecoratedMeasuredWidth(first);
            if (w <= 0 || firstOffset > -w) {
                break;
            }
            firstOffset += w;
            firstPosition = (firstPosition + 1) % count;
            // Without looping, wrapping to 0 ends the forward walk.
            if (!loopEnabled && firstPosition == 0) {
                break;
            }
        }
        // Rebuilds the children from the new position and offset.
        fill(recycler);
        return consumed;
    }
}
