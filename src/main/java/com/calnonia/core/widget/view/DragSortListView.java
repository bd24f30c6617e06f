/*
 * Lets the user long-press a list row and drag a floating snapshot of it to choose a drop
 * position. On touch down, dispatchTouchEvent records the adapter, header and footer counts, the
 * touched row and its height. The long-click listener installed by setAdapter then calls
 * startDrag, which copies the row's drawing cache into an ImageView added as a separate window.
 * While that window exists, onTouchEvent tracks the finger, and every frame dispatchDraw moves the
 * window, auto-scrolls near the edges and draws a red line at the current target. On release
 * endDrag removes the window and settles dropPosition.
 */
package com.calnonia.core.widget.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calnonia.util.ViewHelper;

public class DragSortListView extends ListView {
    /**
     * Scroll trigger lines in list coordinates, a sixth of the height from the top and from the
     * bottom, set on each touch down.
     */
    private int upScrollStart;
    private int downScrollStart;
    private int itemHeightHalf;
    private ImageView floatView;
    private BaseAdapter adapter;
    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams floatParams;
    /**
     * Header and footer counts of a HeaderViewListAdapter, used to keep drop positions off those
     * rows; they are only updated when the adapter is wrapped.
     */
    int headerCount = 0, footerCount = 0;


    int downPosition;
    int dropPosition;
    int floatY = 0;//拖动位置相对屏幕的位置（含title高度）
    /**
     * Last touch y within the list, from which the dragged row's midpoint is derived.
     */
    int lastY = 0;
    int itemHeight = 0;
    private boolean dragging;

    private Paint dividerPaint = new Paint();//画提示分隔线画笔

    public DragSortListView(Context context) {
        super(context);
        this.context = context;
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DragSortListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * 拖动跟随线
     *
     * @param canvas
     * @param dragYR
     * @param y
     */
    private void drawDropIndicator(Canvas canvas, int dragYR, int y) {
        //以拖动项的中线判断落点
        y += itemHeight / 2;
        // Moving the window through LayoutParams.y makes the snapshot follow floatY, offset by
        // half a row so the finger stays at its center.
        floatParams.y = dragYR;
        if (floatView != null) {
            windowManager.updateViewLayout(floatView, floatParams);
        }
        // When no row lies under the midpoint and it is below the top, the target becomes the last
        // visible non-footer row and the line is drawn at its bottom instead of its top.
        int movePosition = pointToPosition(0, y);
        boolean above = true;
        if (movePosition != INVALID_POSITION) {
            dropPosition = movePosition;
        } else if (y > 0) {//落点在最后一个可见项之后
            dropPosition = getChildCount() - 1 + getFirstVisiblePosition() - footerCount;
            above = false;
        }

        int moveOffset = 0;
        // Example: a 600 px list gives lines at 100 and 500; a midpoint above 100 puts the target
        // row 10 px lower each frame, bringing earlier rows into view, and one below 500 puts it
        // 10 px higher.
        if (y < upScrollStart) {//向上滚动
            moveOffset = 10;
        } else if (y > downScrollStart) {//向下滚动
            moveOffset = -10;
        }

        if (dropPosition < 0) {
            dropPosition = 0;
        }

        if (moveOffset != 0) {
            int top = getChildAt(dropPosition - getFirstVisiblePosition()).getTop() + moveOffset;
            setSelectionFromTop(dropPosition, top);
        }

        // An exception here, such as no child at the computed index, is caught by dispatchDraw.
        ViewGroup movingView = (ViewGroup) getChildAt(dropPosition - getFirstVisiblePosition());

        float dividerY = above ? movingView.getTop() : movingView.getBottom();
        canvas.drawLine(0, dividerY, getWidth(), dividerY, dividerPaint);
    }


    /**
     * 拖动结束
     *
     * @param y 拖动最后位置
     */
    private void endDrag(int y) {
        // Release applies the same midpoint rule, then snaps to headerCount above the first
        // non-header child and to just past the last non-footer row below it.
        y += itemHeight / 2;
        // The window is removed before floatView is cleared, because onTouchEvent and dispatchDraw
        // treat a null floatView as no drag in progress.
        windowManager.removeView(floatView);
        floatView = null;
        int movePosition = pointToPosition(0, y);
        if (movePosition > -1) {
            dropPosition = movePosition;
        }

        if (y >= getChildAt(getChildCount() - 1 - footerCount).getBottom()) { //落点在最后一项之下
            dropPosition = getChildCount() + getFirstVisiblePosition() - footerCount;
        } else if (y < getChildAt(headerCount).getTop()) {//落点在第一项之上
            dropPosition = headerCount;
        }

        adapter.getCount();
    }

    /**
     * 创建浮动View
     *
     * @param y
     * @param bitmapOrg
     */
    private void createFloatView(int y, Bitmap bitmapOrg) {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        floatParams = new WindowManager.LayoutParams();
        floatParams.y = y;
        floatParams.x = 0;
        floatParams.gravity = Gravity.TOP;
        floatParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        floatParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        floatParams.format = PixelFormat.TRANSLUCENT;
        floatParams.windowAnimations = 0;
        // Not focusable and not touchable, so touches keep reaching the list beneath the 0.8 alpha
        // snapshot.
        floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        floatParams.alpha = 0.8f;
        floatView = new ImageView(getContext());
        floatView.setImageBitmap(bitmapOrg);
        windowManager.addView(floatView, floatParams);
    }


    private void startDrag(View view) {
        // No drag starts when touch-down setup failed, which leaves itemHeight 0, or when the
        // adapter has at most one item.
        if (itemHeight == 0 || adapter.getCount() <= 1) {
            return;
        }
        dragging = true;
        // Toggling the cache off and on forces a fresh snapshot of the row's current content.
        view.setDrawingCacheEnabled(false);
        view.setDrawingCacheEnabled(true);
        // The snapshot's top is placed half a row above the finger.
        createFloatView(floatY - itemHeightHalf, view.getDrawingCache());
        postInvalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        try {
            super.dispatchDraw(canvas);
            if (floatView != null) {
                drawDropIndicator(canvas, floatY - itemHeightHalf, lastY);
                // Posting another invalidate each frame keeps the indicator and window moving with
                // the finger while the snapshot exists.
                postInvalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // A list with headers or footers wraps its adapter, so the inner one is used to
                // count only real items.
                if (getAdapter() instanceof HeaderViewListAdapter) {
                    HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) getAdapter();
                    this.adapter = (BaseAdapter) ((headerViewListAdapter).getWrappedAdapter());
                    this.footerCount = headerViewListAdapter.getFootersCount();
                    this.headerCount = headerViewListAdapter.getHeadersCount();
                } else {
                    this.adapter = (BaseAdapter) getAdapter();
                }
                lastY = (int) ev.getY();
                ev.getX();
                // The cast needs an Activity context; otherwise the exception is caught below and
                // itemHeight is reset to 0, which makes startDrag return.
                floatY = (int) ev.getRawY() - ViewHelper.getTitleBarHeight((Activity) context);//减去标题栏
                downPosition = pointToPosition(0, lastY);
                dropPosition = downPosition;

                // Touches on headers, footers or empty space pass straight through without
                // preparing a drag.
                if (downPosition < headerCount || downPosition >= headerCount + adapter.getCount()) {
                    return super.dispatchTouchEvent(ev);
                }
                //获取Item
                ViewGroup moveViewGroup = (ViewGroup) getChildAt(downPosition - getFirstVisiblePosition());
                if (moveViewGroup == null) {
                    return super.dispatchTouchEvent(ev);
                }
                itemHeight = moveViewGroup.getHeight();
                itemHeightHalf = itemHeight / 2;
                // Integer division: for a 605 px list, 605 / 6 * 5 = 500 and 605 / 6 = 100.
                downScrollStart = getHeight() / 6 * 5;//处理向下滚动的线，可根据需要调整
                upScrollStart = getHeight() / 6;//处理向上滚动的线，可根据需要调整
            }
            // The first event dispatched after startDrag is swallowed here and clears dragging;
            // later events reach onTouchEvent, which handles them while floatView exists.
            if (floatView != null && dragging) {
                this.dragging = false;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            itemHeight = 0;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While a snapshot window exists the list consumes every touch itself, so it neither
        // scrolls nor clicks during a drag.
        if (floatView != null) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case 4:
                    lastY = (int) ev.getY();
                    endDrag(lastY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    lastY = (int) ev.getY();
                    floatY = (int) ev.getRawY() - ViewHelper.getTitleBarHeight((Activity) context);//减去标题栏
                    break;

                default:
                    break;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);

        // The listener is set again on every setAdapter call and returns true, consuming the long
        // press so it does not also act as a click.
        setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                //disallow this parent to intercept  touch events
                requestDisallowInterceptTouchEvent(true);
                startDrag(view);
                return true;
            }
        });
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(Color.RED);
        dividerPaint.setStrokeWidth(5);
    }

    public interface OnDragStateListener {

    }

    public void setOnDragStateListener(OnDragStateListener onDragStateListener) {
    }
}
