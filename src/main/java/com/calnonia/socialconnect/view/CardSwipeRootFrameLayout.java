/*
 * Watches every touch passing through this FrameLayout and, once a gesture moves more than 4dp
 * horizontally, asks an ItemTouchHelper to start swiping its ViewHolder. Vertical movement plays
 * no part, and each event is passed on to normal dispatch.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.calnonia.util.DensityUtil;

public class CardSwipeRootFrameLayout extends FrameLayout {

    private ItemTouchHelper itemTouchHelper;
    private RecyclerView.ViewHolder viewHolder;
    private float downX, downY;
    private boolean swipeStarted = false;  // 标志，表示是否已经开始滑动

    public CardSwipeRootFrameLayout(Context context) {
        super(context);
    }

    public CardSwipeRootFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardSwipeRootFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dispatchTouchEvent sees events before children do, so the drag is noticed even when a
        // child handles the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swipeStarted = false;  // 在按下时重置标志
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float deltaX = ev.getX() - downX;
            float deltaY = ev.getY() - downY;

            // 如果尚未开始滑动，并且X方向的移动距离大于阈值（4dp），则启动滑动
            if (!swipeStarted && Math.abs(deltaX) > DensityUtil.dpToPx(getContext(), 4.0F)) {
                // Set before the null check, so startSwipe is tried at most once per gesture; only
                // the next ACTION_DOWN clears it.
                swipeStarted = true;
                // 启动滑动
                if (itemTouchHelper != null && viewHolder != null) {
                    itemTouchHelper.startSwipe(viewHolder);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }



}
