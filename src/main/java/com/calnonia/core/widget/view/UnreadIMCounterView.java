/*
 * A TextView that handles its own clicks by passing its stored unread count and first-new-message
 * id to a CountClickListener. When the listener reports the click handled, reset clears both
 * values, empties the text and hides the view.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 会话页顶部"有新消息"的悬浮提示，点击时把未读数和第一条新消息的 id 交给监听者。
 */
public class UnreadIMCounterView extends TextView implements View.OnClickListener {

    public interface CountClickListener {
        /** @return 是否已处理 */
        boolean onCounterClick(int count, long firstNewImId);
    }

    private CountClickListener listener;
    private int count;
    private long firstNewImId;

    public UnreadIMCounterView(Context context) {
        this(context, null);
    }

    public UnreadIMCounterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnreadIMCounterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registers itself as its own click listener, so a later setOnClickListener from outside
        // would replace this handling.
        setOnClickListener(this);
    }

    public void setListener(CountClickListener listener) {
        this.listener = listener;
    }

    /** 清空计数并隐藏 */
    public void reset() {
        count = 0;
        firstNewImId = 0;
        setText("");
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, or when the listener returns false, the count and the view stay as
        // they are.
        if (listener != null && listener.onCounterClick(count, firstNewImId)) {
            reset();
        }
    }
}
