// Stand-in for the CanRefresh library fork (com.canyinghao.canrefresh.CanRefreshLayout), not on Maven Central:
// a layout holding a header (id can_refresh_header), a content view (id can_content_view) and a footer
// (id can_refresh_footer). Pulling the content down past the header height calls OnRefreshListener.onRefresh;
// scrolling a list to its end (or to its top with loadFromTopAndStay) calls OnLoadMoreListener.onLoadMore while
// more items are expected.
package com.canyinghao.canrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public class CanRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /** Header/footer styles of setStyle: the header slides down with the content. */
    public static final int CLASSIC = 0;

    private View mHeaderView;
    private View mContentView;
    private View mFooterView;

    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;

    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mAutoLoadMoreEnabled = true;
    private boolean mAutoLoadMoreFlag = true;
    private boolean mResetAutoLoadMoreFlagOnRefresh = false;
    private boolean mHasMoreItems = true;
    private boolean mLoadFromTopAndStay = false;
    private boolean mDisableScrollBack = false;

    private boolean mRefreshing;
    private boolean mLoadingMore;

    private int mHeadStyle = CLASSIC;
    private int mFootStyle = CLASSIC;

    private final int mTouchSlop;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private int mOffset;

    public CanRefreshLayout(Context context) {
        this(context, null);
    }

    public CanRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CanRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int idOf(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int headerId = idOf("can_refresh_header");
        int contentId = idOf("can_content_view");
        int footerId = idOf("can_refresh_footer");
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int id = child.getId();
            if (id != View.NO_ID && id == headerId) mHeaderView = child;
            else if (id != View.NO_ID && id == footerId) mFooterView = child;
            else if (id != View.NO_ID && id == contentId) mContentView = child;
        }
        if (mContentView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeaderView && child != mFooterView) {
                    mContentView = child;
                    break;
                }
            }
        }
        if (mHeaderView instanceof CanRefresh) ((CanRefresh) mHeaderView).setIsHeaderOrFooter(true);
        if (mFooterView instanceof CanRefresh) ((CanRefresh) mFooterView).setIsHeaderOrFooter(false);
        if (mHeaderView != null) mHeaderView.setVisibility(INVISIBLE);
        if (mFooterView != null) mFooterView.setVisibility(INVISIBLE);
        if (mContentView instanceof RecyclerView) {
            ((RecyclerView) mContentView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    checkAutoLoadMore();
                }
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        if (mContentView != null) {
            mContentView.layout(getPaddingLeft(), getPaddingTop() + mOffset,
                    width - getPaddingRight(), height - getPaddingBottom() + mOffset);
        }
        if (mHeaderView != null) {
            int h = mHeaderView.getMeasuredHeight();
            mHeaderView.layout(getPaddingLeft(), getPaddingTop() - h + mOffset, width - getPaddingRight(), getPaddingTop() + mOffset);
        }
        if (mFooterView != null) {
            int h = mFooterView.getMeasuredHeight();
            mFooterView.layout(getPaddingLeft(), height - getPaddingBottom() - h, width - getPaddingRight(), height - getPaddingBottom());
        }
    }

    // ---- setup ----

    public void setStyle(int headStyle, int footStyle) {
        // The two styles are stored and a layout is requested, but nothing in this stub ever reads
        // them, so the header always slides down with the content and the footer stays pinned to
        // the bottom; in the library the style changes how the header and footer move while
        // pulling.
        mHeadStyle = headStyle;
        mFootStyle = footStyle;
        requestLayout();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    public boolean isRefreshEnabled() {
        return mRefreshEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    public void setAutoLoadMoreEnabled(boolean enabled) {
        mAutoLoadMoreEnabled = enabled;
        mAutoLoadMoreFlag = enabled;
    }

    public void setResetAutoLoadMoreFlagToEnableWhenRefreshComplete(boolean enable) {
        mResetAutoLoadMoreFlagOnRefresh = enable;
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        mHasMoreItems = hasMoreItems;
    }

    public boolean hasMoreItems() {
        return mHasMoreItems;
    }

    /** Load more is asked for at the top of the list (older items go above) instead of at its end. */
    public void setLoadFromTopAndStay(boolean loadFromTopAndStay) {
        mLoadFromTopAndStay = loadFromTopAndStay;
    }

    /** While set, finishing a load keeps the list where it is instead of scrolling the footer away. */
    public void setDisableScrollBackFlag(boolean disable) {
        mDisableScrollBack = disable;
    }

    // ---- views ----

    public View getContentView() {
        return mContentView;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public View getFooterView() {
        return mFooterView;
    }

    public int getHeaderHeight() {
        return mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
    }

    public int getFooterHeight() {
        return mFooterView == null ? 0 : mFooterView.getMeasuredHeight();
    }

    // ---- state ----

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    public void autoRefresh() {
        if (mRefreshing || !mRefreshEnabled) return;
        startRefresh();
    }

    private void startRefresh() {
        mRefreshing = true;
        if (mHeaderView != null) {
            mHeaderView.setVisibility(VISIBLE);
            if (mHeaderView instanceof CanRefresh) ((CanRefresh) mHeaderView).onRelease();
        }
        setOffset(getHeaderHeight());
        if (mOnRefreshListener != null) mOnRefreshListener.onRefresh();
    }

    /** Ends a running refresh: the header slides back. */
    public void refreshComplete() {
        if (mHeaderView instanceof CanRefresh) ((CanRefresh) mHeaderView).onComplete();
        mRefreshing = false;
        setOffset(0);
        if (mHeaderView != null) {
            mHeaderView.setVisibility(INVISIBLE);
            if (mHeaderView instanceof CanRefresh) ((CanRefresh) mHeaderView).onReset();
        }
        if (mResetAutoLoadMoreFlagOnRefresh) mAutoLoadMoreFlag = mAutoLoadMoreEnabled;
    }

    /** Ends a running refresh and records whether more items can be loaded. */
    public void refreshComplete(boolean success, boolean hasMoreItems) {
        mHasMoreItems = hasMoreItems;
        refreshComplete();
    }

    /** Ends a running load-more: the footer hides. */
    public void loadMoreComplete() {
        mLoadingMore = false;
        if (mFooterView != null) {
            if (mFooterView instanceof CanRefresh) ((CanRefresh) mFooterView).onComplete();
            mFooterView.setVisibility(INVISIBLE);
            if (mFooterView instanceof CanRefresh) ((CanRefresh) mFooterView).onReset();
            if (!mDisableScrollBack && mContentView instanceof RecyclerView && !mLoadFromTopAndStay) {
                mContentView.scrollBy(0, -getFooterHeight());
            }
        }
    }

    /**
     * A page arrived (page 0 is the first): ends the refresh or load-more that asked for it; a failed page keeps
     * hasMoreItems as it was.
     */
    public void loadComplete(boolean success, boolean hasMoreItems, int page) {
        if (success) mHasMoreItems = hasMoreItems;
        // the callers change their lists and report the page here; the list then shows what they hold
        if (mContentView instanceof RecyclerView && ((RecyclerView) mContentView).getAdapter() != null) {
            ((RecyclerView) mContentView).getAdapter().notifyDataSetChanged();
        }
        if (mRefreshing) refreshComplete();
        if (mLoadingMore) loadMoreComplete();
    }

    private void checkAutoLoadMore() {
        if (!mLoadMoreEnabled || !mAutoLoadMoreEnabled || !mAutoLoadMoreFlag || !mHasMoreItems) return;
        if (mLoadingMore || mRefreshing || mContentView == null) return;
        boolean atEdge = mLoadFromTopAndStay ? !mContentView.canScrollVertically(-1) : !mContentView.canScrollVertically(1);
        if (!atEdge) return;
        mLoadingMore = true;
        if (mFooterView != null && !mLoadFromTopAndStay) {
            mFooterView.setVisibility(VISIBLE);
            if (mFooterView instanceof CanRefresh) ((CanRefresh) mFooterView).onRelease();
        }
        if (mOnLoadMoreListener != null) mOnLoadMoreListener.onLoadMore();
    }

    // ---- pull to refresh ----

    private void setOffset(int offset) {
        mOffset = offset;
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mRefreshEnabled || mRefreshing || mContentView == null) return super.onInterceptTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && !mContentView.canScrollVertically(-1)) {
                    mDragging = true;
                    mLastY = ev.getY();
                    if (mHeaderView != null) {
                        mHeaderView.setVisibility(VISIBLE);
                        if (mHeaderView instanceof CanRefresh) ((CanRefresh) mHeaderView).onPrepare();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDragging) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = (event.getY() - mDownY) / 2f;
                int offset = Math.max(0, (int) dy);
                setOffset(offset);
                int headerHeight = getHeaderHeight();
                if (mHeaderView instanceof CanRefresh && headerHeight > 0) {
                    ((CanRefresh) mHeaderView).onPositionChange(offset / (float) headerHeight);
                }
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                int h = getHeaderHeight();
                if (mOffset >= h && h > 0 || h == 0 && mOffset > mTouchSlop) {
                    startRefresh();
                } else {
                    setOffset(0);
                    if (mHeaderView != null) {
                        mHeaderView.setVisibility(INVISIBLE);
                        if (mHeaderView instanceof CanRefresh) ((CanRefresh) mHeaderView).onReset();
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
