/*
 * A FrameLayout button that inflates its subclass's layout and can be dragged inside its parent.
 * It takes every touch away from its children and records the raw touch point and view position on
 * down. Once the movement exceeds the touch slop, it moves the view and clamps it to the parent's
 * bounds. On release it calls performClick if no drag happened.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 可以拖动的悬浮按钮：内容来自 {@link #getLayoutId()}，在父布局范围内随手指移动，
 * 没有拖动时算作一次点击。
 */
public abstract class AbstractDragFloatActionButton extends FrameLayout {

    private final int touchSlop;
    private float downRawX;
    private float downRawY;
    private float startX;
    private float startY;
    private boolean dragging;

    public AbstractDragFloatActionButton(Context context) {
        this(context, null);
    }

    public AbstractDragFloatActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractDragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Called from the constructor, so getLayoutId and initView run before subclass fields are
        // initialised.
        View view = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initView(view);
    }

    public abstract int getLayoutId();

    public abstract void initView(View view);

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always intercept, so child views never receive touches and clicks come only through this
        // view's performClick.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are in screen space, so they do not shift as the view moves
                // under the finger.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // e.g. slop 8 and a move of 5, 5 gives about 7.1, still a click; once the slop is
                // exceeded, dragging stays on until up or cancel.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    float x = startX + dx;
                    float y = startY + dy;
                    ViewGroup parent = (ViewGroup) getParent();
                    if (parent != null) {
                        // Keeps the whole view inside the parent; e.g. a parent 1080 wide and a
                        // view 150 wide limit x to 0 through 930.
                        x = Math.max(0, Math.min(parent.getWidth() - getWidth(), x));
                        y = Math.max(0, Math.min(parent.getHeight() - getHeight(), y));
                    }
                    setX(x);
                    setY(y);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // Only a release that never started a drag counts as a click.
                    performClick();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
