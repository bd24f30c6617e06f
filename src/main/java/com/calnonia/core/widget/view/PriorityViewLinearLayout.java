/*
 * LinearLayout that lets registered priority views take a touch before normal dispatch. Three
 * parallel lists hold, at the same index, the view whose bounds are tested, the view that receives
 * the events, and a pressed flag. On a down event, the first visible registered view containing
 * the touch is marked pressed. From then until up or cancel, every event goes straight to that
 * entry's target, and the layout's children get none.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.calnonia.core.widget.adapter.AbsViewHolderAdapter;

import java.util.ArrayList;

/**
 * 文件描述：优先View线性布局,当某个触摸点处于PriorityView时，其touch先于自身处理
 * 应用场景：当优先View处于自身范围内，但不是常规布局方式，如浮层等
 */
public class PriorityViewLinearLayout extends LinearLayout {
    private ArrayList priorityViews = new ArrayList(); //优先处理的View，即触摸点处于此View区域时，优先处理
    private ArrayList priorityTargets = new ArrayList(); //触发处理事件的View
    private ArrayList priorityPressed = new ArrayList(); //优先处理View当前是否被按压，如果等于true，则触摸事件全部在优先处理View上进行处理

    public PriorityViewLinearLayout(Context context) {
        super(context);
    }

    public PriorityViewLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PriorityViewLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void registerPriorityView(View priorityView) {
        // The view whose area is tested also receives the events.
        registerPriorityTarget(priorityView, priorityView);
    }

    public void registerPriorityTarget(View priorityView, View priorityTarget) {
        priorityViews.add(priorityView);
        priorityTargets.add(priorityTarget);
        // Each registration appends to all three lists, keeping their indexes aligned; registering
        // the same view twice adds a second entry.
        priorityPressed.add(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hits are checked only on DOWN, against every visible priority view, and only the first
        // entry hit is marked.
        if (!priorityViews.isEmpty() && ev.getAction() == MotionEvent.ACTION_DOWN) {
            //遍历所有的priorityViews，处于优先view处理区域内的view，优先处理触摸事件
            for (int i = 0; i < priorityViews.size(); i++) {
                View priorityView = (View) priorityViews.get(i);
                if (priorityView.getVisibility() == View.VISIBLE) {
                    if (AbsViewHolderAdapter.isMotionEventInBounds(ev, priorityView)) {
                        priorityPressed.set(i, true);
                        break;
                    }
                }
            }
        }

        for (int i = 0; i < priorityPressed.size(); i++) {
            if ((boolean) priorityPressed.get(i)) {
                View priorityTarget = (View) priorityTargets.get(i);
                // The event goes to the target's onTouchEvent as is, bypassing its
                // dispatchTouchEvent and touch listener. With views A and B registered, a down
                // inside B sets only index 1, so the following moves and the up go to B's target,
                // and the up clears the flag.
                priorityTarget.onTouchEvent(ev);
                if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    priorityPressed.set(i, false);
                }
                // Returning true without calling super keeps the children from seeing the event.
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
