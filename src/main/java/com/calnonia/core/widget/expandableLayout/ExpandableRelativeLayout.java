/*
 * Animates this layout's height between zero and its content height each time toggle is called,
 * and reports each phase to an optional ExpandableListener. toggle measures the content at the
 * parent's width and builds a ValueAnimator whose updates write the height into the layout params.
 * The expanded flag flips only when the animation ends. The listener hears onStart plus onPreOpen
 * or onPreClose before the run, and onAnimationEnd plus onOpened or onClosed after it. Calls made
 * while an animation is running are dropped.
 */
package com.calnonia.core.widget.expandableLayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import expandable.ExpandableListener;

/**
 * 可展开/收起的 RelativeLayout：toggle 时高度在 0 和内容高度之间做动画，并通知监听。
 */
public class ExpandableRelativeLayout extends RelativeLayout {

    private ExpandableListener listener;
    /**
     * Starts true, so the first toggle collapses the view.
     */
    private boolean expanded = true;
    private ValueAnimator animator;

    public ExpandableRelativeLayout(Context context) {
        super(context);
    }

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(ExpandableListener listener) {
        this.listener = listener;
    }

    public void toggle() {
        // Ignore calls during a run; otherwise two animators would write the height at once and
        // the expanded flag could end up out of step with what is shown.
        if (animator != null && animator.isRunning()) {
            return;
        }
        final boolean open = !expanded;
        int width = ((View) getParent()).getWidth();
        // An unspecified height spec gives the full content height even while the view sits at
        // zero; e.g. a parent 1080 wide and content 600 tall yields full = 600.
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int full = getMeasuredHeight();
        // Closing starts from the current on-screen height, not from the measured full height.
        animator = open ? ValueAnimator.ofInt(0, full) : ValueAnimator.ofInt(getHeight(), 0);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams lp = getLayoutParams();
                lp.height = (Integer) animation.getAnimatedValue();
                setLayoutParams(lp);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                expanded = open;
                if (open) {
                    ViewGroup.LayoutParams lp = getLayoutParams();
                    // After opening, go back to WRAP_CONTENT so later content changes resize the
                    // view instead of it staying at the animated pixel height.
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    setLayoutParams(lp);
                }
                if (listener != null) {
                    listener.onAnimationEnd();
                    if (open) {
                        listener.onOpened();
                    } else {
                        listener.onClosed();
                    }
                }
            }
        });
        if (listener != null) {
            listener.onStart();
            if (open) {
                listener.onPreOpen();
            } else {
                listener.onPreClose();
            }
        }
        animator.start();
    }
}
