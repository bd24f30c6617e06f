/*
 * Lets a scrolling view follow its AppBarLayout, fading the header as it collapses and allowing
 * pull-to-refresh only while the header is fully expanded. onDependentViewChanged turns the
 * header's visible height into a ratio, writes it as alpha and passes the old and new ratio to
 * notifyProgress. notifyProgress toggles refresh on a CusCanRefreshLayout child and informs the
 * optional listener.
 */
package com.calnonia.socialconnect.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.google.android.material.appbar.AppBarLayout;

public class CanRefreshBehavior extends AppBarLayout.ScrollingViewBehavior {

    private float headerHeight;
    /**
     * Visible ratio from the previous change, reported as from; it starts at 1.
     */
    private float offset = 1;
    private RefreshProgressListener listener;
    private Boolean enabled = null;

    public CanRefreshBehavior() {
        super();
    }

    public CanRefreshBehavior(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    private void notifyProgress(View view, float from, float to) {
        if (view instanceof CusCanRefreshLayout) {
            if (enabled == null) {
                // Recorded once, so refresh is later turned on only if the layout had it enabled
                // at the first change.
                enabled = ((CusCanRefreshLayout) view).isRefreshEnable();
            }

            ((CusCanRefreshLayout) view).setRefreshEnable(enabled && to >= 1);
            if (listener != null) {
                listener.onRefreshProgress(enabled && to >= 1, from, to);
            }
        } else {
            if (listener != null) {
                listener.onRefreshProgress(to >= 1, from, to);
            }
        }
    }

    public void setListener(RefreshProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // The first non-zero height is kept as the expanded height; while it reads 0 the check
        // repeats on the next call.
        if (headerHeight == 0f) headerHeight = dependency.getHeight();

        float o = offset;
        // Height plus y is the part still on screen: height 200 at y -50 gives 150 / 200 = 0.75,
        // and a fully hidden header clamps to 0.
        offset = Math.max(0f, dependency.getHeight() + dependency.getY()) / headerHeight;
        dependency.setAlpha(offset);

        notifyProgress(child, o, offset);
        return super.onDependentViewChanged(parent, child, dependency);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, View child, View target,
                                 float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
    }

    public interface RefreshProgressListener {
        public void onRefreshProgress(boolean canRefresh, float from, float to);
    }
}
