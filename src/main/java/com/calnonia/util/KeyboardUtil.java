/*
 * Detects the soft keyboard from changes in the window's visible height on each global layout of
 * an activity's decor view, and helps resize or shift views in response. KeyboardListener keeps a
 * baseline height and reports the current difference from it; setKeyboardListener turns a negative
 * difference into state 1. The height helpers keep a view's first height in view tags for later
 * calls and for resetHeight. The translation helpers animate translationY over 150 ms.
 */
package com.calnonia.util;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;

import account.AccountManager;

public abstract class KeyboardUtil {
    /**
     * 给Activity附加键盘监听器
     */
    public static void attachKeyboardListener(Activity activity, KeyboardListener listener) {
        // The root view is set before registering because onGlobalLayout reads it from the first
        // layout pass on.
        listener.setRootView(activity.getWindow().getDecorView());
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * 键盘弹出/收起监听：state 1 弹出、0 收起；heightDifference 为可见高度相对基准的差值，收起时为 0
     */
    public interface KeyboardStateChangeListener {
        void keyboardStateChanged(int state, int heightDifference);
    }

    public static void setKeyboardListener(Activity activity, final KeyboardStateChangeListener listener) {
        attachKeyboardListener(activity, new KeyboardListener() {
            @Override
            public void onKeyboardHeightChanged(int visibleHeight, int heightChangedDiff) {
                // Any negative difference means shown: -700 gives state 1, while 0 or a positive
                // difference gives 0.
                listener.keyboardStateChanged(heightChangedDiff < 0 ? 1 : 0, heightChangedDiff);
            }
        });
    }

    /** 恢复 view 原来的高度（setHeight 之前记下的） */
    public static void resetHeight(View v) {
        // Does nothing if setHeight never ran on this view; the tags stay, so a later setHeight
        // still starts from the first recorded height.
        Object original = v.getTag(ORIGINAL_HEIGHT_TAG);
        if (original instanceof Integer) {
            v.getLayoutParams().height = (Integer) original;
            v.requestLayout();
        }
    }

    /** 按可见高度的差值（键盘弹出时为负）调整 view 的高度；第一次调整时记下原高度 */
    public static void setHeight(View v, int heightDifference) {
        // Both values are stored only once: the layout-param height, which may be MATCH_PARENT or
        // WRAP_CONTENT, for resetHeight; and the measured pixel height, which is 0 if the view has
        // not been laid out yet.
        if (!(v.getTag(ORIGINAL_HEIGHT_TAG) instanceof Integer)) {
            v.setTag(ORIGINAL_HEIGHT_TAG, v.getLayoutParams().height);
            v.setTag(ORIGINAL_PIXEL_HEIGHT_TAG, v.getHeight());
        }
        // Always based on the first measured height, not the current one: 800 px with -300 gives
        // 500, and a later difference of 0 gives 800 again.
        v.getLayoutParams().height = (Integer) v.getTag(ORIGINAL_PIXEL_HEIGHT_TAG) + heightDifference;
        v.requestLayout();
    }

    /** 记原高度用的 view tag key（非 0x7f 开头，不会和资源 id 重复） */
    private static final int ORIGINAL_HEIGHT_TAG = 0x7e000001;
    private static final int ORIGINAL_PIXEL_HEIGHT_TAG = 0x7e000002;

    public static void resetTranslationY(View v) {
        YoYo.with(new ResetTranslationAnimator()).duration(150).playOn(v);
    }

    public static void translateYTo(View v, int y) {
        YoYo.with(new TranslateToYAnimator(y)).duration(150).playOn(v);
    }

    private static class TranslateToYAnimator extends BaseViewAnimator {
        private float targetY;

        public TranslateToYAnimator(float y) {
            targetY = y;
        }

        @Override
        protected void prepare(View target) {
            // The start value is read when the animation is prepared, so it begins from wherever
            // the view is now.
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "translationY", target.getTranslationY(), targetY)
            );
        }

        /**
         * Empty, so a reset request leaves translationY at the animated value.
         */
        @Override
        public void reset(View target) {
        }
    }

    private static class ResetTranslationAnimator extends BaseViewAnimator {
        @Override
        protected void prepare(View target) {
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "translationY", target.getTranslationY(), 0)
            );
        }

        @Override
        public void reset(View target) {
        }
    }

    /**
     * 键盘状态监听器抽象类
     */
    public abstract static class KeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
        // 被用来计算键盘高度的root view
        private View rootView;
        // 基准的Window可见高度，初始为0
        private int baseHeight;
        // 上一次记录的Window可见高度
        private int lastHeight = -1;

        public void setRootView(View rootView) {
            this.rootView = rootView;
        }

        @Override
        public void onGlobalLayout() {
            // 获取整个容器的尺寸
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int windowVisibleHeight = r.bottom - r.top;
            rootView.getHeight();

            // 尚未记录基准高度，或高度变化不超过阈值时，更新基准高度
            if (baseHeight == 0
                    || Math.abs(baseHeight - windowVisibleHeight) <= DeviceUtils.getKeyboardThreshold(AccountManager.getInstance())) {
                // Reached on the first layout or when the change is within the threshold, so small
                // shifts move the baseline while a larger drop keeps it. For example, with a
                // baseline of 1800 and a threshold below 700, a visible height of 1100 reports
                // -700; back at 1800, the baseline is refreshed and the difference is 0.
                baseHeight = windowVisibleHeight;
            }

            // lastHeight starts at -1, so the first layout always reports, with a difference of 0;
            // layouts that leave the height unchanged report nothing.
            if (lastHeight != windowVisibleHeight) {
                lastHeight = windowVisibleHeight;
                // Window可见高度发生变化时回调
                onKeyboardHeightChanged(windowVisibleHeight, windowVisibleHeight - baseHeight);
            }
        }

        /**
         * Window可见高度发生改变时
         *
         * @param visibleHeight     当前Window可见高度
         * @param heightChangedDiff 相对基准高度的差值
         */
        public abstract void onKeyboardHeightChanged(int visibleHeight, int heightChangedDiff);
    }
}
