/*
 * A FrameLayout whose content can be pulled down past its top to refresh or up past its bottom to
 * load more, moving the content, header and footer together by one offset applied as translationY.
 * Touch handling decides when a vertical drag belongs to this layout rather than to the content,
 * adds half the finger movement to the offset, and on release either springs back or enters a
 * refreshing or loading state that holds the header or footer open. A state field keeps only one
 * refresh or load running at a time; onFinishFreshAndLoad returns to idle and brings the offset
 * back to 0, animated unless scroll-back was disabled. Header and footer are laid out just outside
 * the content's bounds, so only the offset makes them visible.
 */
package com.calnonia.plugin.pulltorefresh.library.recyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载布局：内容是布局里的第一个子 View（通常是 RecyclerView），
 * header 在内容上方，footer 在内容下方，拉动时跟随内容移动（{@link Type#FOLLOW}）。
 * 松手时拉过 header（footer）的高度就回调 {@link SpringListener#onRefresh()}（{@link SpringListener#onLoadMore()}），
 * 并停在刷新位置，直到调用 {@link #onFinishFreshAndLoad()} 才弹回。
 */
public class SpringView extends FrameLayout {

    /** 允许的拉动方向 */
    public enum Give {BOTH, TOP, BOTTOM, NONE}

    /** header/footer 与内容的关系：跟随内容移动 */
    public enum Type {FOLLOW}

    public interface SpringListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnCheckTopListener {
        void onCheckTop(boolean isTop);
    }

    /** header 与 footer 的共同部分：一个进度圈加一行提示文字 */
    public abstract static class Indicator {
        private final Context context;
        private final String pullText;
        private final String releaseText;
        private final String loadingText;
        private View view;
        private ProgressBar progressBar;
        private TextView hintView;

        protected Indicator(Context context, String pullText, String releaseText, String loadingText) {
            this.context = context;
            this.pullText = pullText;
            this.releaseText = releaseText;
            this.loadingText = loadingText;
        }

        View getView() {
            if (view == null) {
                float density = context.getResources().getDisplayMetrics().density;
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.CENTER);
                // Fixed height of 60 dp; with a limit of 0 this height is also the pull distance
                // that triggers the action, e.g. 180 px at density 3.
                layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (60 * density)));
                progressBar = new ProgressBar(context);
                int size = (int) (20 * density);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.rightMargin = (int) (8 * density);
                progressBar.setVisibility(View.GONE);
                layout.addView(progressBar, lp);
                hintView = new TextView(context);
                hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                hintView.setTextColor(0xff999999);
                hintView.setText(pullText);
                layout.addView(hintView);
                view = layout;
            }
            return view;
        }

        void onPull(boolean overLimit) {
            progressBar.setVisibility(View.GONE);
            hintView.setText(overLimit ? releaseText : pullText);
        }

        void onLoading() {
            progressBar.setVisibility(View.VISIBLE);
            hintView.setText(loadingText);
        }

        void onFinish() {
            progressBar.setVisibility(View.GONE);
            hintView.setText(pullText);
        }
    }

    /**
     * Finger movement is divided by this, so a 200 px drag moves the content 100 px.
     */
    private static final float DAMPING = 2.0f;
    private static final int STATE_IDLE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private Give give = Give.BOTH;
    private Type type = Type.FOLLOW;
    private SpringListener listener;
    private OnCheckTopListener checkTopListener;
    private Indicator header;
    private Indicator footer;
    /**
     * 0 means the indicator view's current height is used when the limit is read; see
     * headerLimit() and footerLimit().
     */
    private int headerLimit;
    private int footerLimit;
    private View contentView;
    private boolean enable = true;
    private boolean enableFooter = true;
    private boolean disableScrollBack;
    /**
     * A new refresh or load can only start from STATE_IDLE.
     */
    private int state = STATE_IDLE;
    /** 内容当前的位移：大于 0 露出 header，小于 0 露出 footer */
    private float offset;
    private float lastY;
    private float downY;
    private boolean dragging;
    /**
     * Distance the finger must move before a drag is recognised.
     */
    private final int touchSlop;
    private ValueAnimator animator;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpringView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setGive(Give give) {
        this.give = give;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setListener(SpringListener listener) {
        this.listener = listener;
    }

    public void setCheckIsTopCallback(OnCheckTopListener listener) {
        this.checkTopListener = listener;
    }

    public void setHeader(Indicator header) {
        setHeader(header, 0);
    }

    /** @param limit 触发刷新要拉动的距离（取绝对值），0 表示 header 的高度 */
    public void setHeader(Indicator header, int limit) {
        headerLimit = Math.abs(limit);
        if (this.header != null) {
            removeView(this.header.getView());
        }
        this.header = header;
        // content() skips the header and footer views when it looks for the content, so adding
        // them after the content does not confuse it.
        addView(header.getView());
        applyOffset();
    }

    public void setFooter(Indicator footer) {
        setFooter(footer, 0);
    }

    /** @param limit 触发加载要拉动的距离（取绝对值），0 表示 footer 的高度 */
    public void setFooter(Indicator footer, int limit) {
        footerLimit = Math.abs(limit);
        if (this.footer != null) {
            removeView(this.footer.getView());
        }
        this.footer = footer;
        addView(footer.getView());
        applyOffset();
    }

    public View getHeaderView() {
        return header == null ? null : header.getView();
    }

    public View getFooterView() {
        return footer == null ? null : footer.getView();
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setEnableFooter(boolean enableFooter) {
        this.enableFooter = enableFooter;
    }

    /** 为 true 时下一次结束刷新不做弹回动画，内容直接归位（调用方自己滚动列表补偿 header 的高度） */
    public void setDisableScrollBackFlag(boolean disable) {
        this.disableScrollBack = disable;
    }

    /** 结束刷新时是否要做弹回动画 */
    public boolean isNeedResetAnim() {
        // An offset of 0 means the content is already in place and needs no animation.
        return offset != 0 && !disableScrollBack;
    }

    /** 清掉正在进行的拖动，之后的触摸重新判断 */
    public void resetMoveFlag() {
        dragging = false;
    }

    /** 代码触发刷新：展开 header 并回调 onRefresh */
    public void callFresh() {
        // Ignored without a header or while a refresh or load is already running.
        if (header == null || state != STATE_IDLE) {
            return;
        }
        state = STATE_REFRESHING;
        header.onLoading();
        // With a limit of 0 and a header not yet laid out the height is 0, so nothing moves,
        // although onRefresh is still called.
        animateTo(headerLimit());
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /** 刷新或加载结束，header/footer 收回 */
    public void onFinishFreshAndLoad() {
        // Set first, so a new pull can start while the closing animation is still running.
        state = STATE_IDLE;
        if (header != null) {
            header.onFinish();
        }
        if (footer != null) {
            footer.onFinish();
        }
        // The flag is one-shot: it is cleared here, so later finishes animate again.
        if (disableScrollBack) {
            disableScrollBack = false;
            cancelAnim();
            offset = 0;
            applyOffset();
        } else {
            animateTo(0);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after XML inflation, before setHeader and setFooter can add their views, so child 0
        // is the content from the layout.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    private View content() {
        // Recomputed when the cached view is gone or has another parent; the first child that is
        // neither the header nor the footer view is used, otherwise null.
        if (contentView == null || contentView.getParent() != this) {
            contentView = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if ((header == null || child != header.getView()) && (footer == null || child != footer.getView())) {
                    contentView = child;
                    break;
                }
            }
        }
        return contentView;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        View content = content();
        if (content != null) {
            content.layout(0, 0, width, height);
        }
        if (header != null) {
            View v = header.getView();
            // The header sits above the top edge and the footer below the bottom edge, so at
            // offset 0 both are outside the visible area; at offset 120 the lower 120 px of a 180
            // px header show.
            v.layout(0, -v.getMeasuredHeight(), width, 0);
        }
        if (footer != null) {
            View v = footer.getView();
            v.layout(0, height, width, height + v.getMeasuredHeight());
        }
        // Re-applied after layout so the new positions keep the current offset.
        applyOffset();
    }

    private boolean canPullDown() {
        View content = content();
        // Pulling down is possible only when the content cannot scroll further up, that is, when
        // it is at its top.
        return enable && header != null && (give == Give.BOTH || give == Give.TOP)
                && content != null && !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        View content = content();
        return enable && enableFooter && footer != null && (give == Give.BOTH || give == Give.BOTTOM)
                && content != null && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                if (checkTopListener != null) {
                    View content = content();
                    // Reports the top state at the start of each gesture; missing content counts
                    // as top.
                    checkTopListener.onCheckTop(content == null || !content.canScrollVertically(-1));
                }
                // A touch during a running snap-back stops it at the current offset and continues
                // as a drag immediately.
                if (offset != 0 && animator != null && animator.isRunning()) {
                    cancelAnim();
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    // Moving back toward zero is always taken, e.g. a downward move while the
                    // footer shows (offset < 0), even if the content itself could scroll.
                    if (dy > 0 && (offset < 0 || canPullDown())) {
                        dragging = true;
                    } else if (dy < 0 && (offset > 0 || canPullUp())) {
                        dragging = true;
                    }
                    // lastY restarts where the drag is recognised, so the slop distance is not
                    // added to the offset.
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true takes the rest of the gesture away from the content.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                // Claiming DOWN makes later MOVE events arrive here when no child consumed the
                // DOWN.
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                if (!dragging) {
                    float dy = y - downY;
                    if (Math.abs(dy) > touchSlop && ((dy > 0 && canPullDown()) || (dy < 0 && canPullUp()))) {
                        dragging = true;
                        lastY = y;
                    }
                    // Before a drag is recognised, moves are consumed but the offset does not
                    // change.
                    return true;
                }
                float before = offset;
                // A 30 px finger move since the last event changes the offset by 15.
                offset += (y - lastY) / DAMPING;
                lastY = y;
                // 不越过 0 点拉到另一边
                if ((before > 0 && offset < 0) || (before < 0 && offset > 0)) {
                    offset = 0;
                }
                // Opening a side from zero is refused when that side cannot be pulled, e.g. no
                // header, or give set to BOTTOM.
                if (offset > 0 && !canPullDown() && before <= 0) {
                    offset = 0;
                } else if (offset < 0 && !canPullUp() && before >= 0) {
                    offset = 0;
                }
                // While refreshing or loading, the hint keeps showing the loading prompt.
                if (state == STATE_IDLE) {
                    if (offset > 0 && header != null) {
                        header.onPull(offset >= headerLimit());
                    } else if (offset < 0 && footer != null) {
                        footer.onPull(-offset >= footerLimit());
                    }
                }
                applyOffset();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                release();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private int headerLimit() {
        // An explicit limit wins; otherwise the header's current height is used, which is 0 before
        // layout, and 0 when there is no header.
        return header == null ? 0 : headerLimit > 0 ? headerLimit : header.getView().getHeight();
    }

    private int footerLimit() {
        return footer == null ? 0 : footerLimit > 0 ? footerLimit : footer.getView().getHeight();
    }

    private void release() {
        int headerHeight = headerLimit();
        int footerHeight = footerLimit();
        // A refresh starts only when the offset reaches a positive limit: with a 180 px header, a
        // release at 190 starts refreshing and settles at 180, while a release at 150 springs back
        // to 0.
        if (state == STATE_IDLE && offset > 0 && offset >= headerHeight && headerHeight > 0) {
            state = STATE_REFRESHING;
            header.onLoading();
            animateTo(headerHeight);
            if (listener != null) {
                listener.onRefresh();
            }
        } else if (state == STATE_IDLE && offset < 0 && -offset >= footerHeight && footerHeight > 0) {
            state = STATE_LOADING;
            footer.onLoading();
            animateTo(-footerHeight);
            if (listener != null) {
                listener.onLoadMore();
            }
        } else if (state == STATE_REFRESHING && offset > 0) {
            animateTo(headerHeight);
        } else if (state == STATE_LOADING && offset < 0) {
            animateTo(-footerHeight);
        } else {
            // Also covers a running refresh or load pushed back to zero: the view closes, and the
            // state stays set until onFinishFreshAndLoad.
            animateTo(0);
        }
    }

    private void animateTo(float target) {
        cancelAnim();
        // cancelAnim runs first, so reaching the target early still stops any earlier animation.
        if (offset == target) {
            return;
        }
        animator = ValueAnimator.ofFloat(offset, target);
        // Every snap takes 250 ms, whatever the distance.
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the offset directly, so a touch during the animation continues
                // from the animated position.
                offset = (Float) animation.getAnimatedValue();
                applyOffset();
            }
        });
        animator.start();
    }

    private void cancelAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * The same translation on all three views keeps the header and footer attached to the
     * content's edges.
     */
    private void applyOffset() {
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (header != null) {
            header.getView().setTranslationY(offset);
        }
        if (footer != null) {
            footer.getView().setTranslationY(offset);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator so it no longer updates views after they leave the window.
        cancelAnim();
        super.onDetachedFromWindow();
    }
}
