// Stand-in for CardStackView (com.yuyakaido.android.cardstackview.CardStackLayoutManager), JitPack only: lays out the
// card at the top position and a few cards behind it, slightly scaled and shifted toward stackFrom; swiping
// animates the top card off screen and moves the top position on.
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Unlike the library, the user cannot drag cards here: both scroll checks return false and the
 * canScroll flags are stored but never read, so cards move only through swipe() and rewind(), and
 * onCardCanceled is never called.
 */
public class CardStackLayoutManager extends RecyclerView.LayoutManager {
    private static final long SWIPE_DURATION = 200;
    private final Context context;
    private final CardStackListener listener;
    private StackFrom stackFrom = StackFrom.None;
    private int visibleCount = 3;
    private float translationInterval = 8.0f;
    private float scaleInterval = 0.95f;
    private boolean canScrollHorizontal = true;
    private boolean canScrollVertical = true;
    private int topPosition = 0;
    private boolean animating;

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public CardStackLayoutManager(Context context) {
        this(context, null);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        if (topPosition > count) topPosition = count;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float density = context.getResources().getDisplayMetrics().density;
        int last = Math.min(topPosition + visibleCount, count) - 1;
        // the deepest card first, so the top card is drawn last
        for (int i = last; i >= topPosition; i--) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            layoutDecoratedWithMargins(child, getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
            int depth = i - topPosition;
            float scale = (float) Math.pow(scaleInterval, depth);
            float shift = depth * translationInterval * density;
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationX(stackFrom == StackFrom.Left ? -shift : stackFrom == StackFrom.Right ? shift : 0);
            child.setTranslationY(stackFrom == StackFrom.Top ? -shift : stackFrom == StackFrom.Bottom ? shift : 0);
            child.setRotation(0);
            child.setAlpha(1f);
        }
    }

    public View getTopView() {
        return findViewByPosition(topPosition);
    }

    void swipeTop(final RecyclerView recyclerView, final Direction direction) {
        if (animating || topPosition >= getItemCount()) return;
        final View top = getTopView();
        if (top == null) return;
        animating = true;
        float dx = direction == Direction.Left ? -getWidth() * 1.5f : direction == Direction.Right ? getWidth() * 1.5f : 0;
        float dy = direction == Direction.Top ? -getHeight() * 1.5f : direction == Direction.Bottom ? getHeight() * 1.5f : 0;
        // The library reports the drag ratio over and over as the card moves; here it is sent
        // once, as 1.0, before the throw animation starts.
        if (listener != null) listener.onCardDragging(direction, 1.0f);
        top.animate().translationX(dx).translationY(dy).rotation(dx > 0 ? 20 : dx < 0 ? -20 : 0).setDuration(SWIPE_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        animating = false;
                        int swiped = topPosition;
                        topPosition++;
                        if (listener != null) {
                            listener.onCardSwiped(direction);
                            listener.onCardDisappeared(top, swiped);
                        }
                        requestLayout();
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                View next = getTopView();
                                if (listener != null && next != null) listener.onCardAppeared(next, topPosition);
                            }
                        });
                    }
                }).start();
    }

    void rewind(final RecyclerView recyclerView) {
        if (animating || topPosition == 0) return;
        // The library animates the rewound card back into place; here the card only reappears on
        // the next layout.
        topPosition--;
        requestLayout();
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onCardRewound();
                View top = getTopView();
                if (top != null) listener.onCardAppeared(top, topPosition);
            }
        });
    }

    public int getTopPosition() {
        return topPosition;
    }

    public void setTopPosition(int topPosition) {
        this.topPosition = topPosition;
        requestLayout();
    }

    public void setStackFrom(StackFrom stackFrom) {
        this.stackFrom = stackFrom;
        requestLayout();
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
        requestLayout();
    }

    /** Whether the user may drag the top card sideways (swipe() and rewind() always work). */
    public void setCanScrollHorizontal(boolean canScrollHorizontal) {
        this.canScrollHorizontal = canScrollHorizontal;
    }

    /** Whether the user may drag the top card up or down (swipe() and rewind() always work). */
    public void setCanScrollVertical(boolean canScrollVertical) {
        this.canScrollVertical = canScrollVertical;
    }

    public CardStackListener getCardStackListener() {
        return listener;
    }
}
