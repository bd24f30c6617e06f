/*
 * Handles touches on a TextView's text. A tap on a ClickableSpan triggers that span, a tap
 * elsewhere triggers a view-wide click listener, and a press held for 500 ms triggers a long-press
 * action instead. ACTION_DOWN records the position and time and schedules a delayed message;
 * ACTION_UP, movement of 10 px or more, or ACTION_CANCEL removes it. getInstance hands out one
 * shared object, so listeners set on it apply to every TextView that uses it.
 */
package com.calnonia.core.widget.view;

import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class LinkMovementMethod2 extends LinkMovementMethod {
    private static LinkMovementMethod2 instance;
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener clickListener;
    private float downX;
    private float downY;
    private long lastClickTime;
    /**
     * Bound to the looper of the thread that creates the instance, and only message code 0 is
     * used. A ClickableTextSpan payload gets notifyRefresh, a View payload goes to the long-click
     * listener, and any other span type is ignored.
     */
    private Handler longPressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null && msg.obj instanceof ClickableTextSpan) {
                ClickableTextSpan clickableTextSpan = (ClickableTextSpan) msg.obj;
                if (clickableTextSpan != null) {
                    clickableTextSpan.notifyRefresh();
                }
            } else if (msg.obj != null && msg.obj instanceof View) {
                if (longClickListener != null) {
                    longClickListener.onLongClick((View) msg.obj);
                }
            }
        }
    };

    /**
     * Lazily creates the single instance on first call.
     */
    public static LinkMovementMethod2 getInstance() {
        if (instance == null) {
            instance = new LinkMovementMethod2();
        }
        return instance;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Only down and up events map the touch to a character offset; move and cancel are handled
        // after this block.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            //取触摸点坐标
            int x = (int) event.getX();
            int y = (int) event.getY();
            //去除左边和上边内边距
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            //加上滚动偏移
            x += widget.getScrollX();
            y += widget.getScrollY();

            //获取布局
            Layout layout = widget.getLayout();
            //判断点在哪一行
            int line = layout.getLineForVertical(y);
            //判断点的位置在那个字符上面
            int off = layout.getOffsetForHorizontal(line, x);
            //获取该字符上的ClickableSpan
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

            //判断是否有这个属性
            if (links.length != 0) {
                // getOffsetForHorizontal returns the nearest offset even past the end of a line,
                // so a touch to the right of the text counts as outside the span; the pending long
                // press is dropped, and returning false lets the event go elsewhere.
                if ((off < buffer.getSpanStart(links[0])
                        || off >= buffer.getSpanEnd(links[0])) &&
                        (x > layout.getPrimaryHorizontal(off))) {
                    longPressHandler.removeMessages(0);
                    return false;
                }
                if (action == MotionEvent.ACTION_UP) {
                    longPressHandler.removeMessages(0);
                    // A release within 500 ms of the down counts as a tap; after that, the delayed
                    // message has already fired the long press, so no click follows.
                    if (System.currentTimeMillis() - lastClickTime < 500) {
                        links[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                    lastClickTime = System.currentTimeMillis();
                    Message message = new Message();
                    message.what = 0;
                    message.obj = links[0];
                    longPressHandler.removeMessages(0);
                    // Any earlier pending press is removed first, so at most one long press is
                    // pending.
                    longPressHandler.sendMessageDelayed(message, 500);
                }
                return true;
            } else {
                // Clears any selection left in the text before handling a touch outside links.
                Selection.removeSelection(buffer);
                if (action == MotionEvent.ACTION_UP) {
                    longPressHandler.removeMessages(0);
                    if (System.currentTimeMillis() - lastClickTime < 500) {
                        if (clickListener != null) {
                            clickListener.onClick(widget);
                        }
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                    lastClickTime = System.currentTimeMillis();
                    Message message = new Message();
                    message.what = 0;
                    message.obj = widget;
                    longPressHandler.removeMessages(0);
                    longPressHandler.sendMessageDelayed(message, 500);
                }
            }
        }

        // Moving 10 px or more on either axis from the raw down point cancels the long press; a
        // smaller drift does not.
        if (action == MotionEvent.ACTION_MOVE) {
            int scaleTouchSlop = 10;
            if (Math.abs(downX - event.getX()) >= scaleTouchSlop
                    || Math.abs(downY - event.getY()) >= scaleTouchSlop) {
                longPressHandler.removeMessages(0);
            }
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            longPressHandler.removeMessages(0);
        }
        // Returns true for every event that reaches this point, so the widget keeps receiving the
        // gesture.
        return true;
    }
}
