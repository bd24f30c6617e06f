/*
 * A helper that unpacks values held inside a MotionEvent action code.
 */
package motion;

import android.view.MotionEvent;

/**
 * MotionEvent 的 action 解析
 */
public final class MotionEvents {

    private MotionEvents() {
    }

    /** ACTION_POINTER_DOWN/UP 里触点的序号 */
    public static int getPointerIndex(int action) {
        // Masks out the pointer-index bits and shifts them down, which gives the index of the
        // pointer that went down or up.
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
