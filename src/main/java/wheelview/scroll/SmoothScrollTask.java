package wheelview.scroll;

import com.calnonia.plugin.pickerview.wheelview.view.WheelView;

import java.util.TimerTask;

/**
 * <p>
 * Once the user stops dragging, the WheelView should settle on the item
 * nearest to its centre. This class uses the Timer pattern to gradually
 * decelerate the WheelView and smoothly bring it to a stop with the nearest
 * item in the centre.
 * </p>
 */
public final class SmoothScrollTask extends TimerTask {

    private final WheelView wheelView;

    private int initialDistance;
    private int remainingDistance;

    private int step;

    public SmoothScrollTask(WheelView loopview, int initialDistance) {
        wheelView = loopview;
        this.initialDistance = initialDistance;
        // Integer.MAX_VALUE marks that run has not yet taken initialDistance.
        remainingDistance = Integer.MAX_VALUE;
        step = 0;
    }

    @Override
    public final void run() {
        if (remainingDistance == Integer.MAX_VALUE) {
            remainingDistance = initialDistance;
        }
        // Moves 10% of what remains, but at least 1 pixel in its direction. Example: 57 gives 5,
        // and 9 gives 0, which becomes 1.
        step = (int) ((float) remainingDistance * 0.1F);
        if (step == 0) {
            if (remainingDistance < 0) {
                step = -1;
            } else {
                step = 1;
            }
        }

        // Within 1 pixel the scroll ends, and message 3000 reports the selection. That last pixel
        // is not applied.
        if (Math.abs(remainingDistance) <= 1) {
            wheelView.cancelFuture();
            wheelView.getHandler().sendEmptyMessage(3000);
        } else {
            wheelView.setTotalScrollY(wheelView.getTotalScrollY() + step);

            if (!wheelView.isLoop()) {
                float itemHeight = wheelView.getItemHeight();
                float top = (-wheelView.getInitPosition())
                        * itemHeight;
                float bottom = (wheelView.getItemsCount() - 1 - wheelView
                        .getInitPosition()) * itemHeight;
                // Without looping, a step that reaches either end is undone, and the scroll ends
                // there with the selection reported.
                if (wheelView.getTotalScrollY() <= top || wheelView.getTotalScrollY() >= bottom) {
                    wheelView.setTotalScrollY(wheelView.getTotalScrollY() - step);
                    wheelView.cancelFuture();
                    wheelView.getHandler().sendEmptyMessage(3000);
                    return;
                }
            }
            wheelView.getHandler().sendEmptyMessage(1000);
            // Updated after queuing the redraw; the next run steps from this value.
            remainingDistance -= step;
        }
    }
}
