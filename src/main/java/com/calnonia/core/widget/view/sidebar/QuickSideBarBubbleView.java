/*
 * TextView that shows the index letter or a star in large centered text and shifts itself
 * vertically so its center follows a given y, staying inside its parent.
 */
package com.calnonia.core.widget.view.sidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 索引条旁边显示当前字母的气泡，纵向位置跟着手指。
 */
public class QuickSideBarBubbleView extends TextView {

    public QuickSideBarBubbleView(Context context) {
        this(context, null);
    }

    public QuickSideBarBubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSideBarBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
    }

    public void showLetter(String letter) {
        setText(letter);
    }

    /** 星标字母（常用联系人） */
    public void showStar() {
        setText("\u2606");
    }

    /** 气泡中心对齐到 y（与索引条同一坐标系） */
    public void setBubbleY(float y) {
        View parent = (View) getParent();
        // The top edge that centers the bubble on y, clamped to the parent so the bubble stays
        // fully visible: in a 1000px parent, a 100px bubble at y 20 gets top 0.
        float top = y - getHeight() / 2f;
        if (parent != null) {
            top = Math.max(0, Math.min(parent.getHeight() - getHeight(), top));
        }
        // The translation is relative to the laid-out top, so the layout position itself is left
        // unchanged.
        setTranslationY(top - getTop());
    }
}
