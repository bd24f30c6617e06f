package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 盖在窗口最上层、用来拖动清除红点的透明层。拖动清除红点期间 {@link #isCleaning()} 为 true，
 * 其它需要暂停自身手势的 View（实现 {@link TouchInterceptView}）据此让出触摸。
 */
public class CusRedPointCleanerView extends View {

    /** 弹层/拖动期间需要暂时不拦截触摸的 View */
    public interface TouchInterceptView {
        void changeInterceptState(boolean intercept);
    }

    /** 判断一次触摸是否落在自己的红点区域，是的话交给清除层处理 */
    public interface InterceptListener {
        boolean intercept(MotionEvent ev);
    }

    private boolean cleaning;

    public CusRedPointCleanerView(Context context) {
        this(context, null);
    }

    public CusRedPointCleanerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isCleaning() {
        return cleaning;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 层盖满整个窗口：按下不在这里接手（没有红点在拖动），触摸穿透到下面的页面
                return cleaning;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cleaning = false;
                return true;
        }
        return cleaning || super.onTouchEvent(event);
    }
}
