/*
 * Lays out up to nine media thumbnails as a grid whose column count and cell size depend on how
 * many items there are. setList copies the first nine items, creates one ImageView per item with
 * click and long-click callbacks that report the item's index, and requests layout. onMeasure and
 * onLayout both derive the cell size from the width through cellSize and columns, so the two stay
 * in step.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnonia.core.model.MediaResource;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import java.util.ArrayList;

/**
 * 朋友圈的九宫格图片：1 张显示大图，4 张排 2x2，其余每行 3 张，最多 9 张。
 */
public class MultiImageView extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    private static final int MAX_COUNT = 9;
    /**
     * Holds only the items shown; its size drives columns, cellSize and the measured height.
     */
    private final ArrayList<MediaResource> list = new ArrayList<>();
    /**
     * Spacing in pixels between cells, both across and down.
     */
    private int gap;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public MultiImageView(Context context) {
        super(context);
        gap = dp(4);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = dp(4);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5F);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnLongItemClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public void setList(ArrayList<MediaResource> mediaList) {
        list.clear();
        if (mediaList != null) {
            // Items past the ninth are dropped, so positions reported to listeners are at most 8.
            for (int i = 0; i < mediaList.size() && i < MAX_COUNT; i++) {
                list.add(mediaList.get(i));
            }
        }
        removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // Captured for each image so its listeners report its own index.
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(0xFFF0F0F0);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
            imageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(v, position);
                        // The long press is consumed only when a listener is set; otherwise it is
                        // left unhandled.
                        return true;
                    }
                    return false;
                }
            });
            addView(imageView);
            ImageLoader.getInstance().display(getContext(), imageView, ImageUrlUtil.getAbsoluteUrl(list.get(i).getFilePath()));
        }
        requestLayout();
    }

    private int columns() {
        int n = list.size();
        if (n == 1) {
            return 1;
        }
        // One item gives one column, exactly four give two columns so they form a square, and
        // every other count uses three.
        return n == 4 ? 2 : 3;
    }

    private int cellSize(int width) {
        if (list.size() == 1) {
            // A single image is two thirds of the width.
            return width * 2 / 3;
        }
        // Every other count uses a third of the width minus two gaps, even the 2x2 case, so four
        // images fill only the left two thirds; a width of 1000 with a gap of 8 gives cells of
        // 328.
        return (width - 2 * gap) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is taken from the spec whatever its mode and kept as the measured width.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int n = list.size();
        // An empty list measures to zero height.
        if (n == 0) {
            setMeasuredDimension(width, 0);
            return;
        }
        int cell = cellSize(width);
        // Ceiling division: five items in three columns give (5 + 2) / 3 = 2 rows, so the height
        // is 2 * 328 + 8 = 664 at width 1000.
        int rows = (n + columns() - 1) / columns();
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is measured to exactly the square cell size.
            getChildAt(i).measure(spec, spec);
        }
        setMeasuredDimension(width, rows * cell + (rows - 1) * gap);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The cell is recomputed from the final width rather than kept from onMeasure.
        int cell = cellSize(r - l);
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            int row = i / columns;
            int col = i % columns;
            // Children are placed from the view's own top-left corner with no padding applied;
            // item 4 in three columns lands at row 1, column 1.
            int left = col * (cell + gap);
            int top = row * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
