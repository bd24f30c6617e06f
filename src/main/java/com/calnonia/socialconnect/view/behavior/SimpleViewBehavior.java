/*
 * Animates a view in a CoordinatorLayout from the movement of one other view, chosen by id in XML.
 * On the first dependency change captureStartState records the dependency's geometry and the
 * child's starting look. Every later change or layout makes updateProgress turn the dependency's
 * travel along one position or size into a progress between 0 and 1. applyProgress then either
 * samples a loaded Animation at that progress or interpolates translation, size, alpha, background
 * color and rotation toward the configured end values. Integer.MAX_VALUE and Float.MAX_VALUE mark
 * attributes that were not set, and the matching property is left alone.
 */
package com.calnonia.socialconnect.view.behavior;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import app.res.StyleableAttrs;

public class SimpleViewBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * Id of the view this child follows; layoutDependsOn matches only a view whose id equals it.
     */
    private int dependentId = 0;

    private static final int HEIGHT = 0;
    private static final int WIDTH = 1;
    private static final int X = 2;
    private static final int Y = 3;

    /**
     * Selects which dependency property drives progress, using the constants above; any other
     * value yields progress 0.
     */
    private int mode = Y;

    // optional animation resource driven by the dependency's progress
    private int animationResId = 0;
    /**
     * Loaded once in captureStartState; when non-null it replaces the property-based path in
     * applyProgress.
     */
    private Animation animation;

    /**
     * Set once captureStartState has run; the captured start values are never refreshed
     * afterwards.
     */
    private boolean initialized;
    /**
     * Dependency position and size at the first change, the zero point of progress.
     */
    private int depX;
    private int depY;
    private int depWidth;
    private int depHeight;

    /**
     * Child position and size at the first change, the values interpolation starts from.
     */
    private int startX;
    private int startY;
    private int startWidth;
    private int startHeight;

    /**
     * Dependency values at which progress reaches 1; MAX_VALUE means unset.
     */
    private int targetX;
    private int targetY;
    private int targetWidth;
    private int targetHeight;

    /**
     * End values for the child; endScaleX and endScaleY hold a target width and height in pixels,
     * not scale factors.
     */
    private int endTranslationX;
    private int endTranslationY;
    private int endScaleX;
    private int endScaleY;

    // notice ! colorInt -1 means 'Color.WHITE'.
    // -1 is 0xffffffff as int. so 'Integer.MAX_VALUE' is the default value.
    private float startAlpha;
    private int startBackgroundColor;
    private float startRotationX;
    private float startRotationY;

    private float endAlpha;
    private int endBackgroundColor;
    private float endRotationX;
    private float endRotationY;

    public SimpleViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by index into the styleable array, and each MAX_VALUE default marks
        // that attribute as not set.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.SimpleViewBehavior);

        dependentId = a.getResourceId(1, dependentId);
        mode = a.getInt(6, mode);

        targetX = a.getDimensionPixelOffset(4, Integer.MAX_VALUE);
        targetY = a.getDimensionPixelOffset(5, Integer.MAX_VALUE);
        targetWidth = a.getDimensionPixelOffset(3, Integer.MAX_VALUE);
        targetHeight = a.getDimensionPixelOffset(2, Integer.MAX_VALUE);

        endTranslationX = a.getDimensionPixelOffset(13, Integer.MAX_VALUE);
        endTranslationY = a.getDimensionPixelOffset(14, Integer.MAX_VALUE);
        endScaleX = a.getDimensionPixelOffset(12, Integer.MAX_VALUE);
        endScaleY = a.getDimensionPixelOffset(9, Integer.MAX_VALUE);

        endBackgroundColor = a.getColor(8, Integer.MAX_VALUE);
        endAlpha = a.getFloat(7, Float.MAX_VALUE);

        endRotationX = a.getFloat(10, Float.MAX_VALUE);
        endRotationY = a.getFloat(11, Float.MAX_VALUE);

        animationResId = a.getResourceId(0, animationResId);

        a.recycle();
    }

    /**
     * Blend {@param color1} and {@param color2} using the given ratio.
     *
     * @param ratio of which to blend 0.0 will return {@param color1}, 0.5 will give an even blend,
     *              1.0 will return {@param color2}.
     * @return blended int color
     */
    public static int blendColor(int color1, int color2, float ratio) {
        // The alpha is shifted before masking so the sign bits of a negative int do not leak into
        // the channel value.
        int a1 = (color1 >> 24) & 0xff;
        int r1 = (color1 & 0x00ff0000) >> 16;
        int g1 = (color1 & 0x0000ff00) >> 8;
        int b1 = color1 & 0x000000ff;

        int a2 = (color2 >> 24) & 0xff;
        int r2 = (color2 & 0x00ff0000) >> 16;
        int g2 = (color2 & 0x0000ff00) >> 8;
        int b2 = color2 & 0x000000ff;

        // Each channel moves the ratio's share of the way and is shifted back into place: blending
        // 0xFF000000 with 0xFFFFFFFF at 0.5 gives 127 per color channel, 0xFF7F7F7F.
        return (b1 + (int) (((b2 - b1) * ratio))) |
                (a1 + (int) (((a2 - a1) * ratio))) << 24 |
                (r1 + (int) (((r2 - r1) * ratio))) << 16 |
                (g1 + (int) (((g2 - g1) * ratio))) << 8;
    }

    /**
     * Linear interpolation between {@param startValue} and {@param endValue} by {@param fraction}.
     */
    public static float lerp(float startValue, float endValue, float fraction) {
        return startValue + (fraction * (endValue - startValue));
    }

    /**
     * Ratio of the value interpolated between {@param startValue} and {@param endValue}
     * by {@param fraction} to {@param startValue}.
     */
    public static float lerpScale(float startValue, float endValue, float fraction) {
        // Divides by the start so the result is a scale factor: start 200, end 100 and fraction
        // 0.5 give 150 / 200 = 0.75.
        return (startValue + (fraction * (endValue - startValue))) / startValue;
    }

    private static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status bar height dimension by name; 0 is returned when the
        // resource is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void captureStartState(CoordinatorLayout parent, View child, View dependency) {
        depX = (int) dependency.getX();
        depY = (int) dependency.getY();
        depWidth = dependency.getWidth();
        depHeight = dependency.getHeight();

        startX = (int) child.getX();
        startY = (int) child.getY();
        startWidth = child.getWidth();
        startHeight = child.getHeight();
        startAlpha = child.getAlpha();
        startRotationX = child.getRotationX();
        startRotationY = child.getRotationY();

        // With no target Y set and an AppBarLayout dependency, progress in Y mode completes when
        // the bar has scrolled its whole range.
        if (targetY == Integer.MAX_VALUE && dependency instanceof AppBarLayout) {
            AppBarLayout appBarLayout = (AppBarLayout) dependency;
            targetY = appBarLayout.getTotalScrollRange();
        }

        // Any other background leaves startBackgroundColor at 0, which later disables color
        // blending.
        if (child.getBackground() instanceof ColorDrawable) {
            startBackgroundColor = ((ColorDrawable) child.getBackground()).getColor();
        }

        if (animationResId != 0) {
            // The animation is initialized with the child's and parent's sizes so relative values
            // in the resource resolve against them.
            animation = AnimationUtils.loadAnimation(child.getContext(),
                    animationResId);
            animation.initialize(child.getWidth(), child.getHeight(),
                    parent.getWidth(), parent.getHeight());
        }

        // Under fitsSystemWindows the end Y offset is moved down by the status bar height; this
        // runs only once because initialization happens once.
        if (parent.getFitsSystemWindows() && endTranslationY != Integer.MAX_VALUE) {
            endTranslationY += getStatusBarHeight(parent.getContext());
        }
        initialized = true;
    }

    public void updateProgress(View child, View dependency) {
        float start;
        float current;
        float end;
        switch (mode) {
            case X:
                start = depX;
                current = dependency.getX();
                end = targetX;
                break;
            case Y:
                start = depY;
                current = dependency.getY();
                end = targetY;
                break;
            case WIDTH:
                start = depWidth;
                current = dependency.getWidth();
                end = targetWidth;
                break;
            case HEIGHT:
                start = depHeight;
                current = dependency.getHeight();
                end = targetHeight;
                break;
            default:
                start = current = 0f;
                end = Integer.MAX_VALUE;
        }

        float progress = 0;
        if (end != Integer.MAX_VALUE) {
            // Distance covered over distance to cover: in Y mode with depY 0, targetY 300 and the
            // dependency at y -150, progress is 150 / 300 = 0.5, and values past 1 are clamped
            // below.
            progress = Math.abs(current - start) / Math.abs(end - start);
        }
        applyProgress(child, progress > 1 ? 1 : progress);
    }

    public void applyProgress(View child, float progress) {
        if (animation != null) {
            // Pinning the start to 0 and the duration to 100 ms lets progress * 100 act as a time,
            // so progress 0.5 samples the animation at 50 ms, its midpoint.
            animation.setStartTime(0);
            animation.restrictDuration(100);
            Transformation t = new Transformation();
            animation.getTransformation((long) (progress * 100),
                    t);

            // The sampled transformation is applied through a zero-length, fill-after animation so
            // the child keeps it until the next progress update.
            child.startAnimation(new TransformationAnimation(t));

        } else {
            float x = 0;
            float y = 0;
            float alpha;
            float scaleX = 1;
            float scaleY = 1;
            float rotationX;
            float rotationY;
            int backgroundColor;

            if (endTranslationX != Integer.MAX_VALUE) {
                // translation is measured from the child's start position
                x += progress * (endTranslationX - startX);
            }

            // Same formula as for X: start Y 40, end 100 and progress 0.5 give a translation of
            // 30.
            if (endTranslationY != Integer.MAX_VALUE) {
                y += progress * (endTranslationY - startY);
            }


            if (endScaleX != Integer.MAX_VALUE || endScaleY != Integer.MAX_VALUE) {
                // An unset side keeps the child's start size, so only the configured dimension
                // changes.
                int endWidth = endScaleX != Integer.MAX_VALUE ? endScaleX : startWidth;
                int endHeight = endScaleY != Integer.MAX_VALUE ? endScaleY : startHeight;
                scaleX = lerpScale(startWidth, endWidth, progress);
                scaleY = lerpScale(startHeight, endHeight, progress);
                child.setScaleX(scaleX);
                child.setScaleY(scaleY);

                // this is used to calculate the offset of translation between the original and the scaled center.
                float scaledStartW = lerp(startWidth, endWidth, progress);
                float scaledStartH = lerp(startHeight, endHeight, progress);
                // With the view's default centered pivot, shifting by half the shrink keeps the
                // top-left corner fixed: width 200 scaled to 150 moves the left edge 25 right, and
                // x -= 25 moves it back.
                float offsetWidth = (startWidth - scaledStartW);
                float offsetHeight = (startHeight - scaledStartH);
                x -= offsetWidth / 2;
                y -= offsetHeight / 2;
            }

            // Translation is set on every update, so with no translation or size configured it is
            // reset to 0.
            child.setTranslationX(x);
            child.setTranslationY(y);

            if (endAlpha != Float.MAX_VALUE) {
                alpha = lerp(startAlpha, endAlpha, progress);
                child.setAlpha(alpha);
            }

            // only a ColorDrawable background is blended
            if (endBackgroundColor != Integer.MAX_VALUE && startBackgroundColor != 0) {
                backgroundColor = blendColor(startBackgroundColor, endBackgroundColor, progress);
                child.setBackgroundColor(backgroundColor);
            }

            if (endRotationX != Float.MAX_VALUE) {
                rotationX = lerp(startRotationX, endRotationX, progress);
                child.setRotationX(rotationX);
            }
            if (endRotationY != Float.MAX_VALUE) {
                rotationY = lerp(startRotationY, endRotationY, progress);
                child.setRotationY(rotationY);
            }
        }

        child.requestLayout();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Only the view whose id equals the configured dependentId is treated as the dependency.
        return dependency.getId() == dependentId;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // The start state is taken from the first reported change, so the dependency's position at
        // that moment becomes progress 0.
        if (!initialized) {
            captureStartState(parent, child, dependency);
        }
        updateProgress(child, dependency);
        // Returning false tells CoordinatorLayout this behavior did not change the child's size or
        // position.
        return false;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        boolean layout = super.onLayoutChild(parent, child, layoutDirection);
        if (initialized) {
            // Re-applies progress after each layout using the first dependency; initialized is set
            // only from onDependentViewChanged, so a dependency exists here.
            updateProgress(child, parent.getDependencies(child).get(0));
        }
        return layout;
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        return super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    private static class TransformationAnimation extends Animation {

        private Transformation transformation;

        public TransformationAnimation(Transformation transformation) {
            this.transformation = transformation;
            setDuration(0);
            setFillAfter(true);
        }

        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation t) {
            // Composes the stored transformation into each frame's transformation, so every frame
            // shows the sampled state.
            t.compose(transformation);
            super.applyTransformation(interpolatedTime, t);
        }
    }

}
