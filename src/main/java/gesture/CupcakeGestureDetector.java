package gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * 单指拖动/惯性滑动的检测：始终用第一个手指的坐标，不识别缩放。
 */
public class CupcakeGestureDetector extends AbstractGestureDetector {

    public CupcakeGestureDetector(Context context) {
        super(context);
    }

    @Override
    float getActiveX(MotionEvent ev) {
        return ev.getX();
    }

    @Override
    float getActiveY(MotionEvent ev) {
        return ev.getY();
    }

    /** 单指检测没有缩放手势 */
    @Override
    public boolean isInProgress() {
        return false;
    }
}
