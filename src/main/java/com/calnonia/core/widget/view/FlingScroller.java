/*
 * Animates a two-axis scroll over time, either as a fixed-duration move started by startScroll or
 * as a slowing fling started by fling. Both starters record a start time, start and final
 * positions and a mode. The caller then polls computeScrollOffset each frame and reads getCurrY;
 * each poll works out the position from time elapsed on the animation clock, so nothing moves
 * between polls. A fling's duration and distance come from its speed, and its progress follows a
 * 101-entry spline table built once in a static block. The finished flag gates polling and can be
 * forced through setFinished.
 */
package com.calnonia.core.widget.view;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class FlingScroller {
    /**
     * When true, a fling started while another is still running adds the running speed, provided
     * neither axis reverses.
     */
    private boolean flywheel;

    private int     duration;
    private int     currX;
    private int     currY;
    private int     startX;
    private int     startY;
    private int     finalX;
    private int     finalY;

    private float          deltaX;
    private float          deltaY;
    /**
     * Starts true, so computeScrollOffset returns false until a scroll or fling begins.
     */
    private boolean        finished = true;
    /**
     * Used only in startScroll mode; when it is null, splineFunction is used instead.
     */
    private Interpolator   interpolator;
    private long           startTime;
    private int            minX;
    private int            minY;
    private int            maxX;
    private int            maxY;
    /**
     * Holds 1/duration, so a startScroll poll multiplies instead of dividing. A zero duration
     * makes it infinite, but that poll takes the finished branch and never uses it.
     */
    private float          durationReciprocal;
    /**
     * Read only by getCurrVelocity.
     */
    private float          flingFriction;
    /**
     * Pixels per inch: display density times 160.
     */
    private final float    physicalCoeff;
    /**
     * Holds the starting fling speed (the velocity magnitude), not a distance; getCurrVelocity
     * subtracts friction from it.
     */
    private float          distance;
    /**
     * 0 after startScroll, 1 after fling; picks the branch in computeScrollOffset.
     */
    private int            mode;
    private static float   decelerationRate = (float) (Math.log(0.75) / Math.log(0.9));
    private static float   inflexion = 800.0f;

    private static float   startTension = 0.4f;

    private static float   endTension = 1.0f - startTension;

    private static final float[] splinePositions;

    static {
        // Entry i holds the curve position reached at time fraction i/100; fling mode interpolates
        // between neighbouring entries.
        splinePositions = new float[101];
        // start carries over from one i to the next, so each bisection begins at the previous root
        // rather than at 0.
        float start = 0.0f;
        for (int i = 0; i <= 100; i++) {
            float x_gamma = i / 100.0f;
            float end = 1.0f;
            // Find root using bisection.
            while (true) {
                float x = (end - start) / 2.0f + start;
                float coeff2 = 1.0f - x;
                float coeff = 3.0f * x * coeff2;
                float cube = x * x * x;
                // dfx is the curve coordinate matched against i/100; coeff + cube, stored below,
                // is the other coordinate at the same parameter.
                float dfx = (coeff2 * startTension + endTension * x) * coeff + cube;
                if (Math.abs(dfx - x_gamma) < 1e-5) {
                    splinePositions[i] = coeff + cube;
                    break;
                } else if (dfx > x_gamma) {
                    end = x;
                } else {
                    start = x;
                }
            }
        }
        // Forcing the last entry to exactly 1 makes the final segment end at the target.
        splinePositions[100] = 1.0f;
    }

    /**
     * Scales the input so the two pieces of splineFunction meet at x = 1/8.
     */
    private static float splineTimeScale = 8.0f;
    private static float splineAmplitude = 1.0f;

    static {
        // This runs after splineAmplitude's initializer, so splineFunction(1) is evaluated with
        // amplitude 1. Its reciprocal then scales later calls so that splineFunction(1) returns 1.
        splineAmplitude = 1.0f / splineFunction(1.0f);
    }

    public FlingScroller(Context context, Interpolator interpolator) {
        this(context, interpolator, true);
    }

    /**
     * A null interpolator makes startScroll fall back to splineFunction.
     */
    public FlingScroller(Context context, Interpolator interpolattor, boolean flywheel) {
        this.interpolator = interpolattor;
        final float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
        physicalCoeff = ppi;
        flingFriction = computeDeceleration(ViewConfiguration.getScrollFriction());
        this.flywheel = flywheel;
    }

    private float computeDeceleration(float friction) {
        return 386.0878f /* 重力加速度 */
                * physicalCoeff * friction;
    }

    /**
     * With t = 8x, below t = 1 this returns t - (1 - e^-t); above it, it climbs from 1/e toward 1.
     * Both pieces give 1/e at t = 1, so the curve has no jump.
     */
    static float splineFunction(float x) {
        float x_Min = x * splineTimeScale;
        float coefficient;
        if (x_Min < 1.0f) {
            coefficient = x_Min - (1.0f - (float) Math.exp(-x_Min));
        } else {
            float start = 0.36787945f; /* 1/e */
            x_Min = 1.0f - (float) Math.exp(1.0f - x_Min);
            coefficient = start + x_Min * 0.63212055f;
        }
        return coefficient * splineAmplitude ;
    }

    public final boolean isFinished() {
        return finished;
    }

    /**
     * Returns false only if already finished before the call. The poll that reaches the end still
     * returns true with the final position, so the caller draws one more frame.
     */
    public boolean computeScrollOffset() {
        if (finished) {
            return false;
        }

        int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);

        if (timePassed < duration) {
            switch (mode) {
            case 0:
                // sc is the time fraction in [0, 1) before it is shaped by the interpolator or
                // spline.
                float sc = timePassed * durationReciprocal;
                TimeInterpolator timeInterpolator = interpolator;
                if (timeInterpolator == null)
                    sc = splineFunction(sc);
                else
                    sc = timeInterpolator.getInterpolation(sc);

                currX = startX + Math.round(deltaX * sc);
                currY = startY + Math.round(deltaY * sc);
                break;

            case 1:
                // Example: ratio 0.257 gives index 25 and a weight of 0.7 between entries 25 and
                // 26. Because timePassed < duration, index is at most 99, so index + 1 stays
                // within the table.
                float timePassedRatio = (float) timePassed / duration;
                int index = (int) (timePassedRatio * 100.0f);
                float tIntervalStart = index / 100.0f;
                float tIntervalEnd = (index + 1) / 100.0f;
                float distanceStart = splinePositions[index];
                float distanceEnd = splinePositions[index + 1];
                float distanceCoef = distanceStart + (timePassedRatio - tIntervalStart)
                        / (tIntervalEnd - tIntervalStart) * (distanceEnd - distanceStart);
                currX = startX + Math.round(distanceCoef * (finalX - startX));
                // Only fling positions are clamped; startScroll positions are not.
                currX = Math.min(currX, maxX);
                currX = Math.max(currX, minX);

                currY = startY + Math.round(distanceCoef * (finalY - startY));
                currY = Math.min(currY, maxY);
                currY = Math.max(currY, minY);

                // A fling can finish before its duration once both axes sit on their final values.
                if (currX == finalX && currY == finalY) {
                    finished = true;
                }
                break;
            }

        } else {

            // Once the duration has passed, the position snaps to the final values.
            currX = finalX;
            currY = finalY;
            finished = true;
        }
        return true;
    }

    public void fling(int startX, int startY, int velocityX, int velocityY,
                                    int minX, int maxX, int minY, int maxY) {

        // Continue a scroll or fling in progress
        if (flywheel && !finished) {
            // oldVel is the speed left on the running fling, split along the old fling's
            // direction.
            float oldVel = getCurrVelocity();

            float dx = (finalX - this.startX);
            float dy = (finalY - this.startY);
            float hyp = (float) Math.sqrt(dx * dx + dy * dy);
            float ndx = dx / hyp;
            float ndy = dy / hyp;
            float oldVelocityX = ndx * oldVel;
            float oldVelocityY = ndy * oldVel;
            // The two velocities add only if both axes keep their sign; a reversal on either axis
            // starts fresh.
            if (Math.signum(velocityX) == Math.signum(oldVelocityX) && Math
                    .signum(velocityY) == Math.signum(oldVelocityY)) {
                velocityX += oldVelocityX;
                velocityY += oldVelocityY;
            }
        }

        mode = 1;
        finished = false;
        final float velocity = (float) Math.sqrt(velocityX * velocityX + velocityY * velocityY);
        distance = velocity;
        // Example: a speed of 2000 gives log(0.4*2000/800) = 0, so duration is 1000 ms and
        // totalDistance is 800 px. A speed of 0 gives log of 0, making both 0.
        double logVelocity = Math.log(startTension * velocity / inflexion);
        duration = (int) (1000.0 * Math.exp(logVelocity / (decelerationRate - 1.0)));

        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;

        // The 1.0 fallback avoids dividing by zero; with speed 0 the distance is 0 anyway.
        float coeffX = velocity == 0 ? 1.0f : velocityX / velocity;
        float coeffY = velocity == 0 ? 1.0f : velocityY / velocity;

        int totalDistance = (int) (inflexion * Math.exp(decelerationRate / (decelerationRate - 1.0) * logVelocity));
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;

        finalX = startX + (Math.round(totalDistance * coeffX));
        // Pin to minX <= finalX <= maxX
        finalX = Math.min(finalX, this.maxX);
        finalX = Math.max(finalX, this.minX);

        finalY = startY + (Math.round(totalDistance * coeffY));
        // Pin to minY <= finalY <= maxY
        finalY = Math.min(finalY, this.maxY);
        finalY = Math.max(finalY, this.minY);
    }

    /**
     * Setting true makes the next poll return false and leaves the position where the last poll
     * put it.
     */
    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Falls off linearly from the starting speed: flingFriction times elapsed milliseconds,
     * divided by 2000.
     */
    public float getCurrVelocity() {
        return distance
                - (flingFriction * timePassed() / 2000.0f);
    }

    public final int getCurrY() {
        return currY;
    }

    public final int getFinalY() {
        return finalY;
    }

    public final int getStartY() {
        return startY;
    }

    /**
     * dx and dy are relative to the start, duration is in milliseconds, and the min/max bounds are
     * ignored.
     */
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        mode = 0;
        finished = false;
        this.duration = duration;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        finalX = startX + dx;
        finalY = startY + dy;
        deltaX = dx;
        deltaY = dy;
        durationReciprocal = 1.0f / this.duration;
    }

    /**
     * Uses the same clock as startTime and computeScrollOffset.
     */
    public int timePassed() {
        return (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
    }
}
