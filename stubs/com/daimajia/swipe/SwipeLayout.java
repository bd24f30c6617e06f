// Stand-in for AndroidSwipeLayout (com.daimajia.swipe.SwipeLayout); the served 1.2.0 AAR is built on android.support.
// The last child is the surface; the other children are bottom views revealed by dragging the surface sideways
// (a bottom view with layout_gravity left/start sits under the Left edge, any other under the Right edge, unless
// addDrag assigns them).
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This stub lays out and drags only sideways, and its bottom views stay fixed while the surface
 * slides over them. The library also drags vertically for the Top and Bottom edges, and in its
 * default pull-out show mode it moves the bottom view along with the surface.
 */
public class SwipeLayout extends FrameLayout {

    public enum DragEdge {Left, Top, Right, Bottom}

    public enum Status {Middle, Open, Close}

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    public interface SwipeDenier {
        /** Returns true to keep this touch from starting a swipe. */
        boolean shouldDenySwipe(MotionEvent ev);
    }

    public interface OnLayout {
        void onLayout(SwipeLayout v);
    }

    private final ViewDragHelper mDragHelper;
    private final int mTouchSlop;
    private final LinkedHashMap<DragEdge, View> mDragEdges = new LinkedHashMap<>();
    private DragEdge mCurrentDragEdge = DragEdge.Right;
    private boolean mSwipeEnabled = true;
    private boolean mLeftSwipeEnabled = true;
    private boolean mRightSwipeEnabled = true;
    private boolean mClickToClose = false;
    private final List<SwipeListener> mSwipeListeners = new ArrayList<>();
    private final List<SwipeDenier> mSwipeDeniers = new ArrayList<>();
    private final List<OnLayout> mOnLayoutListeners = new ArrayList<>();
    private Status mLastStatus = Status.Close;
    private float mDownX;
    private float mDownY;
    private boolean mIsBeingDragged;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only FrameLayout reads the attributes here. The library also reads its own SwipeLayout
     * attributes, such as drag_edge, show_mode and clickToClose, so in this stub those keep their
     * defaults.
     */
    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDragHelper = ViewDragHelper.create(this, mDragHelperCallback);
    }

    // ---- listeners ----

    public void addSwipeListener(SwipeListener l) {
        mSwipeListeners.add(l);
    }

    public void removeSwipeListener(SwipeListener l) {
        mSwipeListeners.remove(l);
    }

    public void removeAllSwipeListener() {
        mSwipeListeners.clear();
    }

    public void addSwipeDenier(SwipeDenier denier) {
        mSwipeDeniers.add(denier);
    }

    public void removeSwipeDenier(SwipeDenier denier) {
        mSwipeDeniers.remove(denier);
    }

    public void addOnLayoutListener(OnLayout l) {
        mOnLayoutListeners.add(l);
    }

    public void removeOnLayoutListener(OnLayout l) {
        mOnLayoutListeners.remove(l);
    }

    // ---- settings ----

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return mSwipeEnabled;
    }

    public void setLeftSwipeEnabled(boolean enabled) {
        mLeftSwipeEnabled = enabled;
    }

    public boolean isLeftSwipeEnabled() {
        return mLeftSwipeEnabled && mDragEdges.get(DragEdge.Left) != null;
    }

    public void setRightSwipeEnabled(boolean enabled) {
        mRightSwipeEnabled = enabled;
    }

    public boolean isRightSwipeEnabled() {
        return mRightSwipeEnabled && mDragEdges.get(DragEdge.Right) != null;
    }

    public void setClickToClose(boolean clickToClose) {
        mClickToClose = clickToClose;
    }

    public boolean isClickToClose() {
        return mClickToClose;
    }

    public void addDrag(DragEdge dragEdge, View child) {
        mDragEdges.put(dragEdge, child);
        if (child.getParent() == null) addView(child, 0);
        requestLayout();
    }

    public void setDragEdge(DragEdge dragEdge) {
        mCurrentDragEdge = dragEdge;
        requestLayout();
    }

    public DragEdge getDragEdge() {
        return mCurrentDragEdge;
    }

    // ---- views ----

    public View getSurfaceView() {
        if (getChildCount() == 0) return null;
        return getChildAt(getChildCount() - 1);
    }

    public View getCurrentBottomView() {
        return mDragEdges.get(mCurrentDragEdge);
    }

    public List<View> getBottomViews() {
        return new ArrayList<>(mDragEdges.values());
    }

    /**
     * This is always the bottom view's width, even for a Top or Bottom edge, where the library
     * uses the height.
     */
    private int getDragDistance() {
        View bottom = getCurrentBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    // ---- layout ----

    private void collectBottomViews() {
        View surface = getSurfaceView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == surface || mDragEdges.containsValue(child)) continue;
            int gravity = Gravity.NO_GRAVITY;
            if (child.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                gravity = Gravity.getAbsoluteGravity(((FrameLayout.LayoutParams) child.getLayoutParams()).gravity,
                        ViewCompat.getLayoutDirection(this));
            }
            DragEdge edge = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? DragEdge.Left : DragEdge.Right;
            if (!mDragEdges.containsKey(edge)) mDragEdges.put(edge, child);
        }
        if (mDragEdges.get(mCurrentDragEdge) == null && !mDragEdges.isEmpty()) {
            mCurrentDragEdge = mDragEdges.keySet().iterator().next();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        collectBottomViews();
        View surface = getSurfaceView();
        if (surface == null) return;
        int width = r - l;
        int height = b - t;
        int surfaceLeft = getOpenStatus() == Status.Open ? openLeft() : getPaddingLeft();
        if (mLastStatus == Status.Close) surfaceLeft = getPaddingLeft();
        surface.layout(surfaceLeft, getPaddingTop(), surfaceLeft + width - getPaddingLeft() - getPaddingRight(),
                height - getPaddingBottom());
        for (Map.Entry<DragEdge, View> e : mDragEdges.entrySet()) {
            View bottom = e.getValue();
            int bw = bottom.getMeasuredWidth();
            if (e.getKey() == DragEdge.Left) {
                bottom.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + bw, height - getPaddingBottom());
            } else {
                bottom.layout(width - getPaddingRight() - bw, getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
            }
            bottom.setVisibility(e.getKey() == mCurrentDragEdge && surface.getLeft() != getPaddingLeft() ? VISIBLE : INVISIBLE);
        }
        for (OnLayout listener : new ArrayList<>(mOnLayoutListeners)) listener.onLayout(this);
    }

    private int openLeft() {
        return mCurrentDragEdge == DragEdge.Left ? getPaddingLeft() + getDragDistance() : getPaddingLeft() - getDragDistance();
    }

    // ---- state ----

    public Status getOpenStatus() {
        View surface = getSurfaceView();
        if (surface == null) return Status.Close;
        int left = surface.getLeft();
        if (left == getPaddingLeft()) return Status.Close;
        if (left == getPaddingLeft() - getDragDistance() || left == getPaddingLeft() + getDragDistance()) return Status.Open;
        return Status.Middle;
    }

    public void open() {
        open(true, true);
    }

    public void open(boolean smooth) {
        open(smooth, true);
    }

    /**
     * For a Top or Bottom edge this still slides the surface left, because openLeft treats every
     * edge but Left as Right; the library opens those edges vertically.
     */
    public void open(boolean smooth, DragEdge edge) {
        setDragEdge(edge);
        open(smooth, true);
    }

    public void open(boolean smooth, boolean notify) {
        moveSurfaceTo(openLeft(), smooth, notify);
    }

    public void close() {
        close(true, true);
    }

    public void close(boolean smooth) {
        close(smooth, true);
    }

    public void close(boolean smooth, boolean notify) {
        moveSurfaceTo(getPaddingLeft(), smooth, notify);
    }

    public void toggle() {
        toggle(true);
    }

    public void toggle(boolean smooth) {
        if (getOpenStatus() == Status.Open) close(smooth);
        else if (getOpenStatus() == Status.Close) open(smooth);
    }

    private void moveSurfaceTo(int left, boolean smooth, boolean notify) {
        View surface = getSurfaceView();
        if (surface == null) return;
        if (smooth) {
            mDragHelper.smoothSlideViewTo(surface, left, getPaddingTop());
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            surface.offsetLeftAndRight(left - surface.getLeft());
            showCurrentBottomView();
            if (notify) dispatchSwipeEvent(surface.getLeft(), surface.getTop());
            else mLastStatus = getOpenStatus();
            invalidate();
        }
    }

    private void showCurrentBottomView() {
        View surface = getSurfaceView();
        for (Map.Entry<DragEdge, View> e : mDragEdges.entrySet()) {
            e.getValue().setVisibility(e.getKey() == mCurrentDragEdge && surface != null
                    && surface.getLeft() != getPaddingLeft() ? VISIBLE : INVISIBLE);
        }
    }

    private void dispatchSwipeEvent(int left, int top) {
        Status status = getOpenStatus();
        List<SwipeListener> listeners = new ArrayList<>(mSwipeListeners);
        if (status != mLastStatus) {
            if (mLastStatus == Status.Close) {
                for (SwipeListener l : listeners) l.onStartOpen(this);
            } else if (mLastStatus == Status.Open) {
                for (SwipeListener l : listeners) l.onStartClose(this);
            }
        }
        for (SwipeListener l : listeners) l.onUpdate(this, left - getPaddingLeft(), top - getPaddingTop());
        if (status != mLastStatus) {
            if (status == Status.Open) {
                for (SwipeListener l : listeners) l.onOpen(this);
            } else if (status == Status.Close) {
                for (SwipeListener l : listeners) l.onClose(this);
            }
        }
        mLastStatus = status;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mDragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this);
    }

    // ---- dragging ----

    private final ViewDragHelper.Callback mDragHelperCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getSurfaceView() && mSwipeEnabled;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int base = getPaddingLeft();
            if (left > base) {
                if (!isLeftSwipeEnabled()) return base;
                mCurrentDragEdge = DragEdge.Left;
                return Math.min(left, base + getDragDistance());
            } else if (left < base) {
                if (!isRightSwipeEnabled()) return base;
                mCurrentDragEdge = DragEdge.Right;
                return Math.max(left, base - getDragDistance());
            }
            return base;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return getPaddingTop();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getDragDistance();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            showCurrentBottomView();
            dispatchSwipeEvent(left, top);
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener l : new ArrayList<>(mSwipeListeners)) l.onHandRelease(SwipeLayout.this, xvel, yvel);
            int distance = getDragDistance();
            int offset = Math.abs(releasedChild.getLeft() - getPaddingLeft());
            boolean towardOpen = mCurrentDragEdge == DragEdge.Left ? xvel > 0 : xvel < 0;
            boolean open = Math.abs(xvel) > mDragHelper.getMinVelocity() ? towardOpen : offset > distance / 2;
            mDragHelper.settleCapturedViewAt(open ? openLeft() : getPaddingLeft(), getPaddingTop());
            invalidate();
        }
    };

    private boolean denied(MotionEvent ev) {
        for (SwipeDenier denier : mSwipeDeniers) {
            if (denier != null && denier.shouldDenySwipe(ev)) return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeEnabled || getSurfaceView() == null) return false;
        if (mClickToClose && getOpenStatus() == Status.Open && isTouchOnSurface(ev)) return true;
        if (denied(ev)) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                mIsBeingDragged = false;
                mDragHelper.processTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkCanDrag(ev);
                if (mIsBeingDragged) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    mDragHelper.processTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                mDragHelper.processTouchEvent(ev);
                break;
            default:
                mDragHelper.processTouchEvent(ev);
        }
        return mIsBeingDragged;
    }

    private void checkCanDrag(MotionEvent ev) {
        if (mIsBeingDragged) return;
        float dx = ev.getRawX() - mDownX;
        float dy = ev.getRawY() - mDownY;
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) mIsBeingDragged = true;
    }

    private boolean isTouchOnSurface(MotionEvent ev) {
        View surface = getSurfaceView();
        return ev.getX() >= surface.getLeft() && ev.getX() < surface.getRight()
                && ev.getY() >= surface.getTop() && ev.getY() < surface.getBottom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mSwipeEnabled) return super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (mClickToClose && getOpenStatus() == Status.Open && !mIsBeingDragged && isTouchOnSurface(event)) {
            if (action == MotionEvent.ACTION_DOWN) {
                mDownX = event.getRawX();
                mDownY = event.getRawY();
            }
            checkCanDrag(event);
            if (action == MotionEvent.ACTION_UP) {
                close();
                return true;
            }
            if (!mIsBeingDragged) return true;
        }
        if (denied(event)) return super.onTouchEvent(event);
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = event.getRawX();
            mDownY = event.getRawY();
            mDragHelper.processTouchEvent(event);
            super.onTouchEvent(event);
            return true;
        }
        checkCanDrag(event);
        if (mIsBeingDragged) {
            getParent().requestDisallowInterceptTouchEvent(true);
            mDragHelper.processTouchEvent(event);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) mIsBeingDragged = false;
            return true;
        }
        mDragHelper.processTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
