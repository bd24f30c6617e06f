/*
 * ListView whose top header shows a pull-to-refresh indicator. The header is inflated and measured
 * once, then hidden above the list by a negative top padding equal to its height. While the first
 * visible position is 0, onTouchEvent measures the drag from startY and moves pullState among
 * DONE, PULL_To_REFRESH and RELEASE_To_REFRESH by comparing half the drag with the header height.
 * updateHeaderView redraws the header for each state. Releasing past the threshold enters
 * REFRESHING, which touch handling never leaves, so callers set the public pullState back and call
 * updateHeaderView; scroll callbacks are recorded here and then forwarded to an optional outer
 * listener.
 */
package com.calnonia.plugin.im;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ids.ColorRes;
import app.ids.LayoutIds;
import app.ids.ViewIds;

/**
 * 带下拉刷新头部的列表
 */
public class PushToLoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private LayoutInflater inflater;
    /**
     * Kept hidden by a negative top padding when idle, and revealed by shrinking that padding as
     * the finger drags.
     */
    private LinearLayout headerView;

    private TextView lastUpdatedText;
    private TextView tipsText;
    private ImageView arrowImage;
    // 下拉刷新，的进度条
    private ProgressBar progressBar;
    // 刷新中的自定义动画
    ImageView customProgressImage;
    AnimationDrawable customAnimation;
    private RotateAnimation rotateUpAnimation;
    private RotateAnimation rotateDownAnimation;

    /**
     * True from the first down or move seen at the top until the next up; startY is recorded only
     * at the moment this turns true.
     */
    private boolean pullStarted;
    /**
     * Measured once in init; it serves as both the hiding offset and the pull threshold.
     */
    private int headerHeight;
    /**
     * Updated by onScroll; a pull can begin only while this is 0.
     */
    private int firstVisible;
    private int visibleCount;

    private AbsListView.OnScrollListener outerScrollListener;
    private int startY;
    // 是否允许使用'下拉刷新'功能
    private boolean headerEnabled = true;

    int loadMode = 1;

    // 下拉的状态
    public int pullState;
    // 释放刷新
    private static final int RELEASE_To_REFRESH = 0;
    // 下拉刷新
    private static final int PULL_To_REFRESH = 1;
    // 正在刷新
    private static final int REFRESHING = 2;
    // 加载结束
    private static final int DONE = 3;
    // 正在加载
    private static final int LOADING = 4;

    private Context context;

    /**
     * Set when a drag crosses into the release state, so that dragging back under the threshold
     * plays the reverse arrow rotation once; every up clears it.
     */
    private boolean flipPending;

    public PushToLoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public PushToLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // 透明
        setCacheColorHint(context.getResources().getColor(ColorRes.transparent));
        inflater = LayoutInflater.from(context);
        // Inflated without a parent, so it may carry no layout params; measureView supplies
        // defaults in that case.
        headerView = (LinearLayout) inflater.inflate(LayoutIds.cus_im_push_to_load_more_listview, null);

        arrowImage = (ImageView) headerView.findViewById(ViewIds.head_arrowImageView);
        arrowImage.setMinimumWidth(70);
        arrowImage.setMinimumHeight(50);
        progressBar = (ProgressBar) headerView.findViewById(ViewIds.head_progressBar);
        tipsText = (TextView) headerView.findViewById(ViewIds.head_tipsTextView);
        customProgressImage = (ImageView) headerView.findViewById(ViewIds.head_custom_progressBar);
        // The custom progress image's drawable must be an AnimationDrawable, or this cast throws.
        customAnimation = (AnimationDrawable) customProgressImage.getDrawable();
        lastUpdatedText = (TextView) headerView.findViewById(ViewIds.head_lastUpdatedTextView);

        lastUpdatedText.setVisibility(View.GONE);

        // The header has not been laid out yet, so it is measured by hand to learn its height; for
        // example, a 120px header gets a top padding of -120 and sits just above the list.
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();

        headerView.setPadding(0, -1 * headerHeight, 0, 0);
        headerView.invalidate();

        // Added as a non-selectable header with no data, so taps on it are not treated as item
        // clicks.
        addHeaderView(headerView, null, false);
        // The list listens to its own scrolling to track firstVisible. Calling setOnScrollListener
        // again would replace this listener, so outside code uses setOuterOnScrollListener
        // instead.
        setOnScrollListener(this);

        // 标识左旋转 从(左旋转角度0f-180f)
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(250);
        rotateUpAnimation.setFillAfter(true);

        // 标识右旋转 从(右旋转角度-180f-0f)
        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        rotateDownAnimation.setDuration(200);
        rotateDownAnimation.setFillAfter(true);
        // 初始为加载结束状态
        pullState = DONE;
    }

    /**
     * Fixed positive heights are measured exactly, while wrap or match heights are measured
     * unbounded so the header reports its natural height. Missing params default to match-parent
     * width and wrap-content height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int lpHeight = lp.height;
        int childHeightSpec;

        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Renders the current pullState; each state change in onTouchEvent calls this right after
     * assigning the new state.
     */
    public void updateHeaderView() {
        switch (pullState) {
            case RELEASE_To_REFRESH:
                arrowImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tipsText.setVisibility(View.VISIBLE);
                // 清除动画
                arrowImage.clearAnimation();
                // 开始动画
                arrowImage.startAnimation(rotateUpAnimation);
                tipsText.setText("松开可刷新");
                break;
            case PULL_To_REFRESH:
                // 进度条
                progressBar.setVisibility(View.GONE);
                tipsText.setVisibility(View.VISIBLE);
                // 清除动画
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.VISIBLE);
                // 是否在释放刷新的状态时的flip操作
                if (flipPending) {
                    flipPending = false;
                    // 清除动画
                    arrowImage.clearAnimation();
                    // 开始动画
                    arrowImage.startAnimation(rotateDownAnimation);
                    tipsText.setText("下拉刷新");
                } else {
                    tipsText.setText("下拉刷新");
                }
                break;
            case REFRESHING:
                // 展现下拉刷新部分的headerView
                headerView.setPadding(0, 0, 0, 0);
                // 箭头
                arrowImage.setVisibility(View.GONE);
                // 清除动画
                arrowImage.clearAnimation();
                // 开始动画
                customProgressImage.setVisibility(View.VISIBLE);
                customAnimation.start();
                tipsText.setText("加载中...");
                setSelection(0); // 定位到顶部
                break;
            // Restores the negative padding, which pushes the header back above the list.
            case DONE:
                headerView.setPadding(0, -1 * headerHeight, 0, 0);
                progressBar.setVisibility(View.GONE);
                customProgressImage.setVisibility(View.GONE);
                customProgressImage.clearAnimation();
                tipsText.setText("刷新完成");
                break;
        }
    }

    public void startRefresh() {
    }

    public void setAdapterWithKey(BaseAdapter adapter, String key) {
        super.setAdapter(adapter);
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstVisible = firstVisibleItem;
        // Counts up to the end of the visible data rows, minus header and footer views; for
        // example, first 0, 10 visible, one header and no footer give 9.
        visibleCount = firstVisibleItem + visibleItemCount - getHeaderViewsCount() - getFooterViewsCount();
        if (outerScrollListener != null) {
            outerScrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (outerScrollListener != null) {
            outerScrollListener.onScrollStateChanged(absListView, scrollState);
        }
    }

    /**
     * Every event still reaches the ListView's own handling after the pull logic, so normal
     * scrolling continues; with headerEnabled false, nothing is tracked.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y;
        if (headerEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A pull starts only if the list is at its top at the moment of the touch.
                    if (firstVisible == 0 && !pullStarted) {
                        pullStarted = true;
                        startY = (int) event.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Releasing below the threshold hides the header again, and releasing past it
                    // enters REFRESHING and calls startRefresh. The PULL check runs first and
                    // turns the state into DONE, so the RELEASE check cannot also fire.
                    if (pullState != REFRESHING && pullState != LOADING) {
                        if (pullState == PULL_To_REFRESH) {
                            pullState = DONE;
                            updateHeaderView();
                        }
                        if (pullState == RELEASE_To_REFRESH) {
                            pullState = REFRESHING;
                            updateHeaderView();
                            startRefresh();
                        }
                    }
                    pullStarted = false;
                    flipPending = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    y = (int) event.getY();
                    // If the list reaches the top partway through a gesture, the pull starts here
                    // and the distance counts from this point rather than from the original touch.
                    if (!pullStarted && firstVisible == 0) {
                        pullStarted = true;
                        startY = y;
                    }
                    // Moves are ignored while the state is REFRESHING or LOADING.
                    if (pullState != REFRESHING && pullStarted && pullState != LOADING) {
                        // Half the drag is compared with headerHeight. With headerHeight 100 and
                        // startY 200, y 350 gives 75, which is the pull state; y 420 gives 110,
                        // which is the release state; y 190 or lower drops back to DONE.
                        if (pullState == RELEASE_To_REFRESH) {
                            // Keeps the list pinned to its top while the header is being dragged
                            // open.
                            setSelection(0);
                            if ((y - startY) / 2 < headerHeight && (y - startY) > 0) {
                                pullState = PULL_To_REFRESH;
                                updateHeaderView();
                            } else if (y - startY <= 0) {
                                pullState = DONE;
                                updateHeaderView();
                            }
                        }
                        if (pullState == PULL_To_REFRESH) {
                            setSelection(0);
                            if ((y - startY) / 2 >= headerHeight) {
                                pullState = RELEASE_To_REFRESH;
                                flipPending = true;
                                updateHeaderView();
                            } else if (y - startY <= 0) {
                                pullState = DONE;
                                updateHeaderView();
                            }
                        }
                        // Any positive drag from DONE starts a pull, and the padding update below
                        // then applies on this same move.
                        if (pullState == DONE && y - startY > 0) {
                            pullState = PULL_To_REFRESH;
                            updateHeaderView();
                        }
                        if (pullState == PULL_To_REFRESH) {
                            // The header follows half of the finger's travel: with headerHeight
                            // 100 and a 150px drag, the padding is -100 + 75 = -25, so 75px of the
                            // header shows.
                            headerView.setPadding(0, -1 * headerHeight + (y - startY) / 2, 0, 0);
                        }
                        if (pullState == RELEASE_To_REFRESH) {
                            // Same formula; past the threshold the padding turns positive, so a
                            // 220px drag gives 10 and pushes the header below its natural spot.
                            headerView.setPadding(0, (y - startY) / 2 - headerHeight, 0, 0);
                        }
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * This overloads rather than overrides ListView.setAdapter, so only arguments typed as
     * BaseAdapter route through setAdapterWithKey.
     */
    public void setAdapter(BaseAdapter adapter) {
        setAdapterWithKey(adapter, "");

    }

    /**
     * The outer listener gets every scroll callback after this list has recorded its own position;
     * null stops the forwarding.
     */
    public void setOuterOnScrollListener(OnScrollListener listener) {
        outerScrollListener = listener;
    }

    public interface RefreshListener {
    }

    public interface RefreshCompleteListener {
    }

    public void setonRefreshListener(RefreshListener listener) {
        headerEnabled = true;
    }

    public interface ActionUpListener {
    }

    public ActionUpListener getActionUpListener() {
        return null;
    }

    public void setActionUpListener(ActionUpListener listener) {

    }

    public interface FooterClickListener {

    }

    public FooterClickListener getOnFooterClickListener() {
        return null;
    }

    public void setOnFooterClickListener(FooterClickListener footerClickListener) {

    }

    public void setOnRefreshCompleteListener(RefreshCompleteListener listener) {

    }

    public interface ScrollStateChangListener {
    }

    public ScrollStateChangListener getOnScrollStateChangListener() {
        return null;
    }

    public void setOnScrollStateChangListener(ScrollStateChangListener listener) {

    }
}
