/*
 * Runs WheelView updates on the looper of the thread that built this handler. The scroll tasks
 * post codes: 1000 redraws, 2000 settles a finished fling with a smooth scroll, and 3000 reports
 * the selected item. Any other code is ignored.
 */
package wheelview.scroll;

import android.os.Handler;
import android.os.Message;

import com.calnonia.plugin.pickerview.wheelview.view.WheelView;

public final class ScrollHandler extends Handler {
    private final WheelView wheelView;

    public ScrollHandler(WheelView loopview) {
        wheelView = loopview;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                wheelView.invalidate();
                break;
            case 2000:
                wheelView.smoothScroll(WheelView.ACTION.FLING);
                break;
            case 3000:
                wheelView.onItemSelected();
                break;
        }
    }
}
