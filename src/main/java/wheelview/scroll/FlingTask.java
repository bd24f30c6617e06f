package wheelview.scroll;

import com.calnonia.plugin.pickerview.wheelview.view.WheelView;

import java.util.TimerTask;

/**
 * Calls the drawing methods repeatedly to animate an initial fling velocity
 * across the WheelView. This runnable takes care of slowing down the scrolling
 * of the WheelView and bouncing it back at the ends when it does not loop.
 */
public final class FlingTask extends TimerTask {

    private final WheelView wheelView;

    private final float initialVelocity;

    // current fling velocity, Integer.MAX_VALUE until the first run
    private float currentVelocity;

    public FlingTask(WheelView loopView, float initialVelocity) {
        wheelView = loopView;
        this.initialVelocity = initialVelocity;
        // Integer.MAX_VALUE marks that run has not yet taken initialVelocity.
        currentVelocity = Integer.MAX_VALUE;
    }

    /**
     * Repeatedly called to update the location and speed of the flinging list.
     * Once the fling velocity drops to 20 or below, the wheel is asked to
     * settle with a smooth scroll.
     */
    @Override
    public final void run() {

        // on the first run take the initial velocity, clamped to +/-2000
        if (currentVelocity == Integer.MAX_VALUE) {
            // Example: -3500 becomes -2000 and 1500 stays 1500.
            currentVelocity = Math.abs(initialVelocity) > 2000 ? initialVelocity > 0.0F ? 2000
                    : -2000
                    : initialVelocity;
        }

        // stop the loop if the fling drops off
        if (Math.abs(currentVelocity) >= 0f && Math.abs(currentVelocity) <= 20) {
            wheelView.cancelFuture();
            wheelView.getHandler().sendEmptyMessage(2000);
        } else {
            // Each tick moves velocity/100 pixels against the sign. For example, 2000 lowers
            // totalScrollY by 20.
            int flingSpeed = (int) (currentVelocity / 100);
            wheelView.setTotalScrollY(wheelView.getTotalScrollY()
                    - (int) (currentVelocity / 100));
            if (!wheelView.isLoop()) {
                float itemHeight = wheelView.getItemHeight();
                float top = (-wheelView.getInitPosition())
                        * itemHeight;
                float bottom = (wheelView.getItemsCount() - 1 - wheelView
                        .getInitPosition()) * itemHeight;
                // Within a quarter item of an end, the limit is moved to the current position plus
                // flingSpeed, so the clamp below applies at once.
                if (wheelView.getTotalScrollY() - itemHeight * 0.25 < top) {
                    top = wheelView.getTotalScrollY() + flingSpeed;
                } else if (wheelView.getTotalScrollY() + itemHeight * 0.25 > bottom) {
                    bottom = wheelView.getTotalScrollY() + flingSpeed;
                }

                // past an end: clamp and bounce back
                if (wheelView.getTotalScrollY() <= top) {
                    // The velocity is reversed to ±40 toward the inside. The decay below leaves
                    // ±20, so the next run stops and settles.
                    currentVelocity = 40.0F;
                    wheelView.setTotalScrollY((int) top);
                } else if (wheelView.getTotalScrollY() >= bottom) {
                    wheelView.setTotalScrollY((int) bottom);
                    currentVelocity = -40.0F;
                }
            }
            // The speed decays by 20 per tick toward zero. From 2000 it reaches 20 after 99 ticks.
            if (currentVelocity < 0.0F) {
                currentVelocity = currentVelocity + 20.0F;
            } else {
                currentVelocity = currentVelocity - 20.0F;
            }
            // Message 1000 asks for a redraw on the handler's thread.
            wheelView.getHandler().sendEmptyMessage(1000);
        }
    }
}
