/*
 * Resizes the activity's content view so its bottom stays above the soft keyboard. attach creates
 * an instance whose global layout listener calls adjustContentHeight on every layout pass. That
 * method compares the visible window bottom with the last value seen. When it changes, it sets the
 * height on the view's own layout params and requests a new layout.
 */
package com.calnonia.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardAdjuster {

    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;

    // 记录之前的窗口可用的显示高度
    private int previousVisibleBottom;

    /**
     * 构造注册layout变化监听器
     */
    private KeyboardAdjuster(Activity activity) {
        // The first child of the android.R.id.content FrameLayout is the root set by
        // setContentView, so attach must run after the content view is set.
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void attach(Activity activity) {
        // The instance is never stored and stays reachable only through the registered listener.
        new KeyboardAdjuster(activity);
    }

    /**
     * 获取窗口可用的显示高度
     */
    private int getVisibleBottom() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom;
    }

    /**
     * 调整内容的高度
     */
    private void adjustContentHeight() {
        int visibleBottom = getVisibleBottom();
        // 窗口可用的高度不等于上一次的可用高度
        if (visibleBottom != previousVisibleBottom) {
            int screenHeight = contentView.getRootView().getHeight();
            int heightDifference = screenHeight - visibleBottom;
            // Example: screen 2000, visible bottom 1200 gives a difference of 800, which is above
            // 500, so the height becomes 1200. A difference of 100 keeps the height at 2000.
            if (heightDifference > (screenHeight / 4)) {
                // 根据键盘的高度调整内容的高度
                contentLayoutParams.height = screenHeight - heightDifference;
            } else {
                // 保持内容的高度等于屏幕的高度
                contentLayoutParams.height = screenHeight;
            }

            // 重新布局
            contentView.requestLayout();
            // 修改上次窗口可用的高度
            previousVisibleBottom = visibleBottom;

        }
    }

}
