/*
 * Wraps KeyboardUtil's height callback into a listener that receives the keyboard height and the
 * signed change in visible height. observe registers the wrapper with KeyboardUtil for the given
 * Activity.
 */
package com.calnonia.util;

import android.app.Activity;

/**
 * 键盘高度监听：回调键盘高度和内容可见高度的变化（键盘弹出时为负）
 */
public final class KeyboardHeightUtil {

    public interface KeyboardListener {
        /**
         * @param softKeyboardHeight 键盘高度，收起时为 0
         * @param contentDiff        可见高度相对基准的差值，收起时为 0
         */
        void onKeyboardChanged(int softKeyboardHeight, int contentDiff);
    }

    private KeyboardHeightUtil() {
    }

    public static void observe(Activity activity, final KeyboardListener listener) {
        KeyboardUtil.attachKeyboardListener(activity, new KeyboardUtil.KeyboardListener() {
            @Override
            public void onKeyboardHeightChanged(int visibleHeight, int heightChangedDiff) {
                // A drop in visible height is reported as a negative diff, so -diff is the
                // keyboard height. For example, a diff of -800 gives (800, -800), while a positive
                // diff gives 0 for the height. The visibleHeight argument is not passed on.
                listener.onKeyboardChanged(Math.max(0, -heightChangedDiff), heightChangedDiff);
            }
        });
    }
}
