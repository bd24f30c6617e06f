/*
 * A ViewPager that decides, gesture by gesture, whether its parent may intercept touches, so a
 * horizontally paging pager can sit inside a vertically scrolling parent. Each ACTION_DOWN records
 * a start point and blocks the parent. During moves, the parent stays blocked while horizontal
 * motion dominates and is released once vertical travel exceeds 10 px. After more than 10 px of
 * sideways travel a horizontal drag is latched, and the parent then stays blocked until the next
 * down. The page count must be supplied through setPageCount.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/*
 * 根据水平拖动标识，解决viewpager同时包含横向和纵向时的滑动冲突
 */
public class HorizontalInnerViewPager extends ViewPager {
    private PointF startPoint = new PointF();
    private final int touchSlopX = 10;
    private final int touchSlopY = 10;
    private PointF currentPoint = new PointF();// 当前点
    private boolean horizontalDrag;// 水平拖动标识
    private int pageCount = 0;// 页数

    public HorizontalInnerViewPager(Context context) {
        super(context);
    }

    public HorizontalInnerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With one page or none the event is not consumed, so the parent receives the whole
        // gesture.
        if (pageCount <= 1) {
            return false;
        }
        currentPoint.x = ev.getX();
        currentPoint.y = ev.getY();

        if (ev.getAction() == MotionEvent.ACTION_CANCEL
                || ev.getAction() == MotionEvent.ACTION_UP) {
            // Up or cancel zeroes the start point; below, a 0 coordinate is read as unset and
            // replaced by the next move position.
            startPoint.x = 0;
            startPoint.y = 0;
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startPoint.x = ev.getX();
            startPoint.y = ev.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
            horizontalDrag = false;
        }

        // Once a horizontal drag is latched, later moves skip the direction test entirely.
        if (horizontalDrag) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return super.onTouchEvent(ev);
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (startPoint.x == 0) {
                startPoint.x = ev.getX();
            }
            if (startPoint.y == 0) {
                startPoint.y = ev.getY();
            }
            if (Math.abs(currentPoint.x - startPoint.x) > Math.abs(currentPoint.y
                    - startPoint.y)) {
                getParent().requestDisallowInterceptTouchEvent(true);
            } else {
                if (Math.abs(currentPoint.y - startPoint.y) > touchSlopY) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
            if (Math.abs(currentPoint.x - startPoint.x) > touchSlopX) {
                horizontalDrag = true;
            }
        }

        return super.onTouchEvent(ev);
    }

    public void setPageCount(int count) {
        this.pageCount = count;
    }
}
