/*
 * Extends TextView so that, while consumeEvents is true, touch handling returns touchConsumed
 * instead of the TextView's own result, and the view never reports focusable children.
 */
package com.calnonia.socialconnect.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class TextViewFixTouchConsume extends TextView
{

    boolean touchConsumed;
    boolean consumeEvents = true;

    public TextViewFixTouchConsume(Context context)
    {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Reset before each event so that a value left over from a previous event never carries
        // over.
        this.touchConsumed = false;
        boolean text = super.onTouchEvent(event);
        if (consumeEvents)
            return this.touchConsumed;
        return text;
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean hasFocusable()
    {
        return false;
    }

}
