/*
 * Single-line TextView that stores its measured width and height on every onMeasure and runs
 * pendingHighlight on each measure pass while that field is set.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HighLightKeyWordTextView extends TextView {

    private Runnable pendingHighlight;
    private int measuredWidth;
    private int measuredHeight;

    private Context context;


    public HighLightKeyWordTextView(Context context) {
        super(context);
        initContext(context);
    }

    private void initContext(Context context){
        this.context = context;
        // Every constructor limits the view to one line.
        setMaxLines(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both values are read after super.onMeasure, so they hold this pass's result when
        // pendingHighlight runs.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

        if (pendingHighlight != null) {
            pendingHighlight.run();
        }
    }


    public HighLightKeyWordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }


    public HighLightKeyWordTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext(context);
    }

}
