// Stand-in for ExpandableLayout (net.cachapa.expandablelayout.ExpandableLayout): a FrameLayout whose height
// animates between 0 (collapsed) and its content height (expanded), reporting the fraction as it goes.
package net.cachapa.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * XML attributes are not read here, so the layout always starts collapsed with a 300 ms duration,
 * and only its height changes; the library also reads the expanded state, duration and orientation
 * from XML, can collapse sideways, applies parallax and eases with its own interpolator, where
 * this animator keeps the default.
 */
public class ExpandableLayout extends FrameLayout {
    public interface State {
        int COLLAPSED = 0;
        int COLLAPSING = 1;
        int EXPANDING = 2;
        int EXPANDED = 3;
    }

    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }

    private int duration = 300;
    private float expansion;
    private int state = State.COLLAPSED;
    private ValueAnimator animator;
    private OnExpansionUpdateListener listener;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        setVisibility(expansion == 0 ? GONE : VISIBLE);
        setMeasuredDimension(getMeasuredWidth(), Math.round(height * expansion));
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isExpanded() {
        return state == State.EXPANDING || state == State.EXPANDED;
    }

    public void toggle(boolean animate) {
        setExpanded(!isExpanded(), animate);
    }

    public void expand(boolean animate) {
        setExpanded(true, animate);
    }

    public void collapse(boolean animate) {
        setExpanded(false, animate);
    }

    public void setExpanded(boolean expand, boolean animate) {
        if (expand == isExpanded()) return;
        float target = expand ? 1 : 0;
        if (animator != null) animator.cancel();
        if (animate) {
            animator = ValueAnimator.ofFloat(expansion, target);
            animator.setDuration(duration);
            animator.addUpdateListener(a -> setExpansion((float) a.getAnimatedValue(), expand));
            state = expand ? State.EXPANDING : State.COLLAPSING;
            animator.start();
        } else {
            setExpansion(target, expand);
        }
    }

    private void setExpansion(float value, boolean expanding) {
        expansion = value;
        state = value == 0 ? State.COLLAPSED : value == 1 ? State.EXPANDED : expanding ? State.EXPANDING : State.COLLAPSING;
        setVisibility(value == 0 ? GONE : VISIBLE);
        if (listener != null) listener.onExpansionUpdate(value, state);
        requestLayout();
    }
}
