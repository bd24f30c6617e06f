/*
 * Wraps one OverScroller and forwards ScrollerDelegate's fling, stop and position queries to it.
 * computeScrollOffset is not implemented here; ScrollerImpl supplies it by using the shared
 * scroller field.
 */
package app.scroll;

import android.content.Context;
import android.widget.OverScroller;

public abstract class ScrollerBase extends ScrollerDelegate {
    /**
     * Created once in the constructor from its Context; protected so that subclasses drive this
     * same scroller.
     */
    protected final OverScroller scroller;
    private boolean scrollStarted = false;

    public ScrollerBase(Context context) {
        scroller = new OverScroller(context);
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    @Override
    public void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
    }

    @Override
    public int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return scroller.getCurrY();
    }

    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }
}
