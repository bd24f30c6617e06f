/*
 * A WebView subclass with the standard constructors. It also declares DraggableBoard, the contract
 * for a panel that keeps a drag's starting top and current top, exposes a threshold distance, and
 * can be shown or hidden.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** 文章详情的 WebView */
public class MyWebView extends WebView {

    /** 跟随网页拖动显示/隐藏的信息面板 */
    public interface DraggableBoard {
        int getActionDownTop();

        void setActionDownTop(int top);

        int getCurTop();

        void setCurTop(int top);

        /** 拖动超过这个距离才切换显示状态 */
        int getThresholdDistance();

        void show();

        void hide();
    }

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
