/*
 * Adds snapping and centre tracking on top of RecyclerView. The constructor installs a horizontal
 * LinearLayoutManager and a snap helper, and onLayout pads both sides so the end items can reach
 * the middle. After every layout, scroll and programmatic jump, each visible child's offset from
 * the centre, measured in item widths, goes to the transformer and to the scroll listeners. The
 * child nearest the centre becomes the current position when scrolling goes idle, at the first
 * layout and after scrollToPosition. Item-changed listeners are called only when that position
 * actually differs from the last one reported.
 */
package com.calnonia.socialconnect.view.discreteScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.calnonia.socialconnect.view.discreteScrollView.transform.ItemTransformer2;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向滚动、停下时总有一项居中的列表（类似转盘选择器）。
 * 滚动时按每项离中心的距离（-1 左一项 ~ 0 居中 ~ 1 右一项）交给 ItemTransformer 变换，并通知监听。
 */
public class DiscreteScrollView extends RecyclerView {

    public interface OnItemChangedListener {
        /** 停下后居中的项变了 */
        void onCurrentItemChanged(RecyclerView.ViewHolder holder, int position);
    }

    public interface OnScrollListener {
        void onScrollStart(RecyclerView.ViewHolder currentHolder, int currentPosition);

        void onScrollEnd(RecyclerView.ViewHolder currentHolder, int currentPosition);

        /** RecyclerView 的滚动状态 */
        void onScrollStateChanged(int state);

        /**
         * @param scrollPosition 从当前项滚向新项的进度，-1 ~ 1
         */
        void onScroll(float scrollPosition, int currentPosition, int newPosition,
                      RecyclerView.ViewHolder currentHolder, RecyclerView.ViewHolder newHolder);

        /** 每次滚动对每个可见项回调一次，position 为它离中心的距离（以项宽为单位） */
        void onItemTransform(View item, float position);
    }

    /**
     * Listeners are called in the order they were added; adding the same listener twice makes it
     * fire twice.
     */
    private final List<OnItemChangedListener> itemChangedListeners = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private ItemTransformer2 itemTransformer;
    private SnapHelper snapHelper;
    private boolean slideOnFling = true;
    /**
     * Zero by default, so no fling is below the threshold and turned into a plain snap until a
     * positive threshold is set.
     */
    private int slideOnFlingThreshold;
    private int itemTransitionTimeMillis = 150;
    /**
     * Adapter position last reported as centred. It stays NO_POSITION until the first report,
     * which is what lets onLayout fire that first callback.
     */
    private int currentPosition = NO_POSITION;

    public DiscreteScrollView(@NonNull Context context) {
        this(context, null);
    }

    public DiscreteScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        setClipToPadding(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Creates and attaches the first snap helper, which fling and snapToCenter depend on.
        setSlideOnFling(true);
    }

    public void addOnItemChangedListener(OnItemChangedListener listener) {
        itemChangedListeners.add(listener);
    }

    public void addScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void setItemTransformer(ItemTransformer2 transformer) {
        this.itemTransformer = transformer;
        applyTransforms();
    }

    /** true 时快速滑动可以一次滑过多项，false 时一次只走一项 */
    public void setSlideOnFling(boolean slideOnFling) {
        this.slideOnFling = slideOnFling;
        // The old helper is detached first because a RecyclerView holds only one fling listener,
        // and attaching a second helper while the first is set throws.
        if (snapHelper != null) {
            snapHelper.attachToRecyclerView(null);
        }
        // LinearSnapHelper lets a fling carry across several items before it snaps;
        // PagerSnapHelper moves at most one item per fling.
        snapHelper = slideOnFling ? new LinearSnapHelper() : new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this);
    }

    /** 横向速度低于这个值时不按惯性滑动，只对齐到最近一项 */
    public void setSlideOnFlingThreshold(int threshold) {
        this.slideOnFlingThreshold = threshold;
    }

    /** smoothScrollToPosition 滚过一项所用的时间 */
    public void setItemTransitionTimeMillis(int millis) {
        this.itemTransitionTimeMillis = millis;
    }

    /** 两侧额外保留的项数 */
    public void setOffscreenItems(int count) {
        setItemViewCacheSize(count);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // With a threshold of 2000, a fling at 1500 px/s is dropped and the nearest item is eased
        // to the centre instead; returning false reports that no fling was started.
        if (Math.abs(velocityX) < slideOnFlingThreshold) {
            snapToCenter();
            return false;
        }
        return super.fling(velocityX, velocityY);
    }

    private void snapToCenter() {
        View center = snapHelper.findSnapView(getLayoutManager());
        if (center != null) {
            int[] distance = snapHelper.calculateDistanceToFinalSnap(getLayoutManager(), center);
            // A scroll starts only when the item is actually off centre, so an item that is
            // already centred does not trigger a zero-length scroll.
            if (distance != null && (distance[0] != 0 || distance[1] != 0)) {
                smoothScrollBy(distance[0], distance[1]);
            }
        }
    }

    @Override
    public void scrollToPosition(int position) {
        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
        // Offset 0 puts the item's left edge at the padded start; with the side padding from
        // onLayout, that places the item in the middle.
        lm.scrollToPositionWithOffset(position, 0);
        // Transforms and the change callback are posted so they run after this call, not against
        // children still laid out for the old position.
        post(new Runnable() {
            @Override
            public void run() {
                applyTransforms();
                notifyIfChanged();
            }
        });
    }

    @Override
    public void smoothScrollToPosition(int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Returns the shift that moves the view's centre onto the box's centre instead of
                // aligning an edge. For a box spanning 0 to 1000 (centre 500) and a view spanning
                // 600 to 900 (centre 750), the result is -250.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                View child = getChildCount() > 0 ? getChildAt(0) : null;
                // Duration scales with the number of item widths travelled: a 300 px item, dx of
                // 900 and 150 ms per item gives 450 ms. With no measured child, the distance
                // itself stands in for the width, so the scroll takes one item's time. The result
                // is never less than 1 ms.
                int itemWidth = child == null || child.getWidth() == 0 ? Math.max(1, Math.abs(dx)) : child.getWidth();
                return Math.max(1, (int) ((float) Math.abs(dx) / itemWidth * itemTransitionTimeMillis));
            }

        };
        scroller.setTargetPosition(position);
        getLayoutManager().startSmoothScroll(scroller);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() > 0) {
            // 左右留出半屏减半项的空白，让第一项和最后一项也能居中
            int itemWidth = getChildAt(0).getWidth();
            // A view 1080 px wide with 600 px items gets 240 px on each side; an item wider than
            // the view gets 0.
            int padding = Math.max(0, (getWidth() - itemWidth) / 2);
            // Padding is changed only when it differs, because setPadding asks for another layout
            // and would otherwise repeat this pass endlessly.
            if (padding != getPaddingLeft() || padding != getPaddingRight()) {
                setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
            }
        }
        applyTransforms();
        // Only the first layout that has a child reports a change here; later changes come from
        // the idle scroll state and from scrollToPosition.
        if (currentPosition == NO_POSITION) {
            notifyIfChanged();
        }
    }

    private float centerOffsetOf(View child) {
        float parentCenter = getWidth() / 2f;
        // Translation is added so items shifted by a transformer are measured where they are
        // drawn. In a 1000 px view (centre 500), a 300 px child at left 650 has its centre at 800,
        // giving an offset of (800 - 500) / 300 = 1.0. A zero-width child counts as centred.
        float childCenter = (child.getLeft() + child.getRight()) / 2f + child.getTranslationX();
        return child.getWidth() == 0 ? 0 : (childCenter - parentCenter) / child.getWidth();
    }

    private void applyTransforms() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float position = centerOffsetOf(child);
            if (itemTransformer != null) {
                itemTransformer.transformView(child, position);
            }
            for (OnScrollListener l : scrollListeners) {
                l.onItemTransform(child, position);
            }
        }
    }

    /**
     * Returns the child with the smallest absolute centre offset, or null when there are no
     * children; on a tie the earlier child wins, because only a strictly smaller distance replaces
     * it.
     */
    private View centerChild() {
        View best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float d = Math.abs(centerOffsetOf(child));
            if (d < bestDistance) {
                bestDistance = d;
                best = child;
            }
        }
        return best;
    }

    private void notifyIfChanged() {
        View center = centerChild();
        if (center == null) {
            return;
        }
        int position = getChildAdapterPosition(center);
        // Nothing is reported when the centred child has no adapter position or is already the
        // current one.
        if (position != NO_POSITION && position != currentPosition) {
            currentPosition = position;
            ViewHolder holder = getChildViewHolder(center);
            for (OnItemChangedListener l : itemChangedListeners) {
                l.onCurrentItemChanged(holder, position);
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        View center = centerChild();
        ViewHolder holder = center == null ? null : getChildViewHolder(center);
        // The holder and position are read once and shared by all listeners; both are null or
        // NO_POSITION when no child is laid out.
        int position = center == null ? NO_POSITION : getChildAdapterPosition(center);
        for (OnScrollListener l : scrollListeners) {
            l.onScrollStateChanged(state);
            // Dragging is reported as a start and idle as an end; the settling state reaches
            // listeners only through onScrollStateChanged.
            if (state == SCROLL_STATE_DRAGGING) {
                l.onScrollStart(holder, position);
            } else if (state == SCROLL_STATE_IDLE) {
                l.onScrollEnd(holder, position);
            }
        }
        if (state == SCROLL_STATE_IDLE) {
            notifyIfChanged();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        applyTransforms();
        // Transforms above run for every scroll, but progress needs both a listener and a known
        // current item; it also stops if that item has been scrolled out and recycled.
        if (scrollListeners.isEmpty() || currentPosition == NO_POSITION) {
            return;
        }
        ViewHolder current = findViewHolderForAdapterPosition(currentPosition);
        if (current == null) {
            return;
        }
        float offset = centerOffsetOf(current.itemView);
        // The neighbour is picked by the direction the current item has moved. An offset of 0.3
        // means it sits right of centre, so the item on its left, currentPosition - 1, is
        // approaching, and the progress is -0.3.
        int newPosition = offset > 0 ? currentPosition - 1 : currentPosition + 1;
        ViewHolder newHolder = findViewHolderForAdapterPosition(newPosition);
        // The value is clamped because a fast scroll can carry the current item more than one
        // width away; newHolder is null when that neighbour is not laid out.
        float progress = Math.max(-1f, Math.min(1f, -offset));
        for (OnScrollListener l : scrollListeners) {
            l.onScroll(progress, currentPosition, newPosition, current, newHolder);
        }
    }
}
