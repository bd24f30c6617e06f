/*
 * Shows two side indicators, each made of a frame, a pulsing arrow and a red-point badge, all
 * inflated from one layout into this FrameLayout. Construction inflates the layout and looks up
 * the child views. Attaching to a window starts an endless scale pulse on both arrows, and
 * detaching stops them. Callers choose what is shown through updateIndicators, which toggles each
 * frame and passes a count and colour to each badge. The animation handles are kept in fields so
 * that onDetachedFromWindow can stop the same animations that onAttachedToWindow started.
 */
package com.calnonia.socialconnect.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;
import com.calnonia.core.widget.view.CusRedPointView;
import com.calnonia.socialconnect.R;
import com.calnonia.util.DensityUtil;

public class MySlideTabIndicator extends FrameLayout {

    /**
     * Containers whose visibility updateIndicators toggles with VISIBLE or GONE.
     */
    private View leftFrame;
    private View rightFrame;

    private ImageView leftArrow;
    private ImageView rightArrow;
    private CusRedPointView leftRedPoint;
    private CusRedPointView rightRedPoint;

    /**
     * Handles returned by playPulse. They are set only in onAttachedToWindow, so
     * onDetachedFromWindow depends on an attach having run before it.
     */
    private YoYo.YoYoString leftArrowAnim;
    private YoYo.YoYoString rightArrowAnim;


    public MySlideTabIndicator(Context context) {
        super(context);

        initViews();
    }

    public MySlideTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public MySlideTabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    /**
     * Shared by all three constructors. Inflating with this view as the root adds the layout's
     * views to it, so the findViewById calls on this view can find them.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_my_slide_tab_indicator, this);

        leftFrame = findViewById(R.id.indicator_left_frame);
        rightFrame = findViewById(R.id.indicator_right_frame);

        leftArrow = (ImageView) findViewById(R.id.indicator_left_arrow);
        rightArrow = (ImageView) findViewById(R.id.indicator_right_arrow);
        leftRedPoint = (CusRedPointView) findViewById(R.id.indicator_left_red_point);
        rightRedPoint = (CusRedPointView) findViewById(R.id.indicator_right_red_point);
    }

    // The pivot is half of 20dp on each axis, so the arrow scales about its centre; at a
    // density of 3 that is 60px / 2 = 30px. Both arrows pulse for 1500ms per cycle and repeat
    // forever while the view is attached to a window.
    private YoYo.YoYoString playPulse(View arrow) {
        return YoYo.with(new BounceScaleAnimator()).duration(1500).pivot(DensityUtil.dpToPx(getContext(), 20)/2f, DensityUtil.dpToPx(getContext(), 20)/2f).repeat(YoYo.INFINITE).playOn(arrow);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        leftArrowAnim = playPulse(leftArrow);
        rightArrowAnim = playPulse(rightArrow);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The handles are stopped before super.onDetachedFromWindow so that the infinite repeats
        // end once the view leaves the window; passing true also asks YoYo to reset each arrow.
        leftArrowAnim.stop(true);
        rightArrowAnim.stop(true);
        super.onDetachedFromWindow();
    }

    /**
     * A hidden side uses GONE and frees its space. Badge counts and colours are still passed on
     * for both sides, even when a side is hidden.
     */
    public void updateIndicators(boolean showLeft, boolean showRight, int leftPointCount, int leftPointColor, int rightPointCount, int rightPointColor) {
        leftFrame.setVisibility(showLeft ? VISIBLE : GONE);
        rightFrame.setVisibility(showRight ? VISIBLE : GONE);

        leftRedPoint.setRedPoint(leftPointCount, leftPointColor);
        rightRedPoint.setRedPoint(rightPointCount, rightPointColor);
    }

    /**
     * One pulse cycle. scaleX and scaleY run together from 0.9 to 1.2 and back to 0.9, so each
     * cycle ends at the scale it began with, and the infinite repeats in playPulse join without a
     * jump.
     */
    private class BounceScaleAnimator extends BaseViewAnimator {
        @Override
        protected void prepare(View target) {
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "scaleX", 0.9f, 1.2f, 0.9f),
                    ObjectAnimator.ofFloat(target, "scaleY",  0.9f, 1.2f, 0.9f));
        }
    }
}
