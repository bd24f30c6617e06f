/*
 * Computes the spacing around each item of a RecyclerView grid that uses GridLayoutManager or
 * StaggeredGridLayoutManager. getItemOffsets reads the span count, the adapter's total item count
 * and the item's adapter position, then runs the four edge tests for the configured orientation,
 * where 1 is RecyclerView's vertical and 0 its horizontal. The horizontal gap is split across the
 * columns of a row, so each item gives up nearly the same width. Each item reserves the vertical
 * gap below it. Orientation and both gap sizes come from setters and are read on every offset
 * pass.
 */
package com.calnonia.socialconnect.util;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private int orientation;
    private int dividerHeight;
    private int dividerWidth;
    /**
     * Keyed by adapter view type; both spacing getters look only at whether it holds any entry.
     */
    private final SparseArray excludedViewTypes = new SparseArray();
    /**
     * When false, vertical bottom-row items get no bottom gap and horizontal last-group items get
     * no right gap; the constructor sets it true.
     */
    private boolean includeLastEdge;
    private boolean includeFirstEdge;

    public GridDividerItemDecoration(int orientation) {
        this.setOrientation(orientation);
        this.includeLastEdge = true;
        this.includeFirstEdge = true;
    }

    /**
     * With excludedViewTypes empty, this is dividerWidth, the gap that getItemOffsets splits
     * across the columns.
     */
    private int getHorizontalSpacing(final RecyclerView rp, View v) {
        if (this.excludedViewTypes.size() != 0) {
            int itemPos = rp.getChildAdapterPosition(v);
            int viewType = rp.getAdapter().getItemViewType(itemPos);
            this.excludedViewTypes.get(viewType);
            return 0;
        }

        return this.dividerWidth;
    }

    /**
     * Both supported managers expose getSpanCount; any other manager throws, so the decoration
     * fails on the first offset query.
     */
    private int getSpanCount2(RecyclerView rp) {
        RecyclerView.LayoutManager lm = rp.getLayoutManager();
        int spanCount;
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager)lm;
            spanCount = glm.getSpanCount();
        } else {
            if (!(lm instanceof StaggeredGridLayoutManager)) {
                throw new UnsupportedOperationException("the GridDividerItemDecoration can only be used in the RecyclerView which use a GridLayoutManager or StaggeredGridLayoutManager");
            }

            StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager)lm;
            spanCount = sglm.getSpanCount();
        }

        return spanCount;
    }

    private int getVerticalSpacing(final RecyclerView rp, View v) {
        if (this.excludedViewTypes.size() != 0) {
            int itemPos = rp.getChildAdapterPosition(v);
            int viewType = rp.getAdapter().getItemViewType(itemPos);
            this.excludedViewTypes.get(viewType);
            return 0;
        }

        return this.dividerHeight;
    }

    /**
     * childCount is the adapter's total and a local copy, so trimming it here leaves the caller's
     * value unchanged.
     */
    private boolean isLeftEdge(int pos, int spanCount, int childCount) {
        boolean isEdge = false;
        if (this.orientation == 1) {
            isEdge = pos % spanCount == 0;
        } else {
            // Drops the trailing group: 10 items with span 3 give 10 % 3 = 1, leaving 9, so
            // positions 0–8 count; with 9 items a full group of 3 is dropped, leaving 6.
            childCount -= childCount % spanCount == 0 ? spanCount : childCount % spanCount;
            if (pos < childCount) {
                isEdge = true;
            }
        }

        return isEdge;
    }

    /**
     * Vertical: the first row (pos < spanCount). Horizontal: the first item of each group of
     * spanCount, such as 0, 3 and 6 for span 3.
     */
    private boolean isTopEdge(int pos, int spanCount, int childCount) {
        boolean isEdge = false;
        if (this.orientation == 1) {
            if (pos < spanCount) {
                isEdge = true;
            }
        } else if (pos % spanCount == 0) {
            isEdge = true;
        }

        return isEdge;
    }

    private boolean isRightEdge(int pos, int spanCount, int childCount) {
        boolean isEdge = false;
        if (this.orientation == 1) {
            if ((pos + 1) % spanCount == 0) {
                isEdge = true;
            }
        } else {
            childCount -= childCount % spanCount == 0 ? spanCount : childCount % spanCount;
            if (pos >= childCount) {
                isEdge = true;
            }
        }

        return isEdge;
    }

    /**
     * Vertical: positions in the last row, using the same trimming; 10 items with span 3 give only
     * 9, and 9 items give 6–8. Horizontal: the last item of each group.
     */
    private boolean isBottomEdge(int pos, int spanCount, int childCount) {
        boolean isEdge = false;
        if (this.orientation == 1) {
            childCount -= childCount % spanCount == 0 ? spanCount : childCount % spanCount;
            if (pos >= childCount) {
                isEdge = true;
            }
        } else if ((pos + 1) % spanCount == 0) {
            isEdge = true;
        }

        return isEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = this.getSpanCount2(parent);
        // Uses all adapter items rather than the attached children, so the last-row tests see the
        // whole data set.
        int childCount = parent.getAdapter().getItemCount();
        int pos = parent.getChildAdapterPosition(view);
        int hSpacing = this.getHorizontalSpacing(parent, view);
        int vSpacing = this.getVerticalSpacing(parent, view);
        boolean isTopEdge = this.isTopEdge(pos, spanCount, childCount);
        boolean isBottomEdge = this.isBottomEdge(pos, spanCount, childCount);
        boolean isLeftEdge = this.isLeftEdge(pos, spanCount, childCount);
        boolean isRightEdge = this.isRightEdge(pos, spanCount, childCount);
        // The bottom value set here is kept for every item unless includeLastEdge clears it below.
        outRect.set(0, 0, hSpacing, vSpacing);
        if (this.orientation != 0 && isLeftEdge) {
            outRect.left = hSpacing;
        } else {
            outRect.left = 0;
        }

        // With c = pos % spanCount and n = spanCount, left = h*c/n and right = h - h*(c+1)/n, so
        // neighbouring gaps add up to h and the outer edges get 0. With h = 30 and n = 3: column 0
        // gets 0/20, column 1 gets 10/10 and column 2 gets 20/0.
        outRect.left = hSpacing * (pos % spanCount) / spanCount;
        outRect.right = hSpacing - hSpacing * (pos % spanCount + 1) / spanCount;
        if (!this.includeLastEdge) {
            if (this.orientation == 1 && isBottomEdge) {
                outRect.bottom = 0;
            } else if (this.orientation == 0 && isRightEdge) {
                outRect.right = 0;
            }
        }

    }

    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
    }

    /**
     * Only stored; the edge tests and getItemOffsets compare it with 1 and 0 when offsets are next
     * computed.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }
}
