/*
 * Concrete scroller whose computeScrollOffset advances the wrapped OverScroller and reports
 * whether scrolling is still running.
 */
package app.scroll;

import android.content.Context;

public class ScrollerImpl extends ScrollerBase {
    public ScrollerImpl(Context context) {
        super(context);
    }

    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }
}
