/*
 * Stacks at most SHOW_MAX_COUNT items centred in the RecyclerView, with item 0 on top and each
 * deeper card smaller and lower. Every layout pass rebuilds the whole stack. Only the top card
 * gets a touch listener, which on touch down asks the given ItemTouchHelper to start a swipe on
 * its view holder. That works only when the helper is attached to the same RecyclerView.
 */
package com.calnonia.core.widget.swipeCardLayout;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 卡片堆叠布局：第一项在最上面，下面最多再叠 {@link #SHOW_MAX_COUNT} - 1 张，每往下一张缩小 10%、下移卡片高度的 1/14。
 * 手指按在最上面的卡片上时交给 ItemTouchHelper 开始滑动。
 */
public class CardLayoutManager extends RecyclerView.LayoutManager {

    private static final int SHOW_MAX_COUNT = 4;

    private final RecyclerView recyclerView;
    private final ItemTouchHelper touchHelper;

    public CardLayoutManager(RecyclerView recyclerView, ItemTouchHelper touchHelper) {
        this.recyclerView = recyclerView;
        this.touchHelper = touchHelper;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        // Zero items gives count 0 and an empty layout.
        int count = Math.min(getItemCount(), SHOW_MAX_COUNT);
        // 从最底下一张开始加，最上面的卡片最后加，画在最上层
        for (int position = count - 1; position >= 0; position--) {
            final View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            // The leftover space is split evenly on both sides to centre the card.
            int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
            int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);
            layoutDecoratedWithMargins(view, widthSpace / 2, heightSpace / 2,
                    widthSpace / 2 + getDecoratedMeasuredWidth(view),
                    heightSpace / 2 + getDecoratedMeasuredHeight(view));
            // Position 0 keeps scale 1 and position 3 gets 0.7; the translation is position times
            // one fourteenth of the measured height, e.g. a card 280px tall at position 2 moves
            // down 40px.
            float scale = 1 - position * 0.1f;
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setTranslationY(position * view.getMeasuredHeight() / 14f);
            if (position == 0) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                            touchHelper.startSwipe(holder);
                        }
                        // Returning false lets the touch carry on to the card's own handlers.
                        return false;
                    }
                });
            } else {
                // Cleared because a recycled view may still carry a former top card's listener.
                view.setOnTouchListener(null);
            }
        }
    }
}
