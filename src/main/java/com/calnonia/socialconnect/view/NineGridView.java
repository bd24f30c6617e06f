/*
 * Shows up to nine adapter views. setAdapter brings the child list in line with the adapter,
 * reusing each existing child as the convertView and removing leftovers. onMeasure sizes the
 * children: a single child gets the size the adapter reports, with its width clipped to the
 * content width; two or more children each get a square cell one third of the content width.
 * onLayout then places each child at its grid position using those measured sizes, so it depends
 * on onMeasure having run first.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Up to nine pictures: a single one at the size its adapter asks for, several in rows of three
 * square cells (four as two by two). Child views are reused when the adapter changes.
 */
public class NineGridView extends ViewGroup {

    public interface NineGridAdapter {
        int getCount();

        /**
         * Width of a single picture for the given available width.
         */
        int getItemWidth(int width);

        int getItemHeight(int width);

        View getView(int position, View convertView);
    }

    /**
     * Used by onMeasure only when there is exactly one child, for that child's size.
     * setAdapter(null) removes every child, so that call is never reached without an adapter.
     */
    private NineGridAdapter adapter;
    /**
     * Gap between cells, 4dp converted to pixels in the constructor.
     */
    private int spacing;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setAdapter(NineGridAdapter adapter) {
        this.adapter = adapter;
        // Items beyond nine are never requested from the adapter; a null adapter gives a count of
        // 0.
        int count = adapter == null ? 0 : Math.min(adapter.getCount(), 9);
        for (int i = 0; i < count; i++) {
            // The child already at this position, if any, is offered to the adapter for reuse.
            View old = i < getChildCount() ? getChildAt(i) : null;
            View view = adapter.getView(i, old);
            // A view returned as-is stays in place. A different view replaces the old one at the
            // same index, which keeps the child order matching the adapter positions.
            if (view != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                // addView fails for a view that still has a parent, so the view is detached from
                // any other group first.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                addView(view, i, generateDefaultLayoutParams());
            }
        }
        // Drops trailing children left over from an earlier, longer adapter.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        requestLayout();
    }

    private int columns(int count) {
        // Two items use 2 columns, three use 3, four use 2 (a two-by-two square), and five to nine
        // use 3.
        return count == 4 ? 2 : Math.min(count, 3);
    }

    private int cellSize(int width) {
        // Always a third of the width, even for two or four items. For example, a width of 300
        // with a spacing of 12 gives (300 - 24) / 3 = 92.
        return (width - 2 * spacing) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        int height = 0;
        if (count == 1) {
            // Only the width is clipped to the available space; the adapter's height is used as
            // given.
            int w = Math.min(adapter.getItemWidth(width), width);
            int h = adapter.getItemHeight(width);
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            height = h;
        } else if (count > 1) {
            int cell = cellSize(width);
            // Ceiling division. Five items in 3 columns give (5 + 2) / 3 = 2 rows; four items in 2
            // columns give 2 rows.
            int rows = (count + columns(count) - 1) / columns(count);
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
            }
            // For example, 2 rows with a cell of 92 and a spacing of 12 give 2 * 92 + 12 = 196.
            height = rows * cell + (rows - 1) * spacing;
        }
        // The width is always the spec size, whatever the measure mode; the height is the content
        // height plus vertical padding.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (count == 1) {
            View child = getChildAt(0);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            return;
        }
        int columns = columns(count);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Measured width equals the cell size, because onMeasure gave every grid child an
            // exact square.
            int cell = child.getMeasuredWidth();
            // With 3 columns, index 4 lands in column 1, row 1, one cell plus one gap from both
            // the left and top padding edges.
            int x = left + (i % columns) * (cell + spacing);
            int y = top + (i / columns) * (cell + spacing);
            child.layout(x, y, x + cell, y + cell);
        }
    }
}
