/*
 * A clickable span that colors its text without an underline and forwards clicks to a listener. A
 * listener that also implements the refresh interface can be told to refresh through
 * notifyRefresh.
 */
package com.calnonia.core.widget.view;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ClickableTextSpan extends ClickableSpan {

    public interface OnSpanClickListener {
        void onClick3(View widget);
    }

    /**
     * notifyRefresh reaches onRefresh only when the listener that was set is of this subtype.
     */
    public interface OnSpanRefreshListener extends OnSpanClickListener {
        public void onRefresh();
    }
    private String text;
    private long   id;
    private int    color;
    private OnSpanClickListener  listener;

    public ClickableTextSpan(String text, long id) {
        this.text = text;
        this.id   = id;
    }

    public ClickableTextSpan(String text) {
        this(text, 0);
    }
    public ClickableTextSpan() {
        this("", 0);
    }

    public void setListener(OnSpanClickListener listener) {
        this.listener = listener;
    }

    public void notifyRefresh(){
        if(null!=listener&&listener instanceof OnSpanRefreshListener){
            OnSpanRefreshListener l= (OnSpanRefreshListener) listener;
            l.onRefresh();
        }
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        // Clicks are ignored while no listener is set.
        if(null!=listener)
            listener.onClick3(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
//只设置字体颜色
        ds.setColor(color == 0 ? Color.parseColor("#157efb") : color);
//去掉下划线
        ds.setUnderlineText(false);
    }
}
