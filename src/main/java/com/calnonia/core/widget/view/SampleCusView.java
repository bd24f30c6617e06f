/*
 * Custom view that inflates a layout holding one TextView and shows text in it, implementing the
 * AbsCustomView contract. Each constructor runs init, which adds the inflated layout and keeps its
 * text view. setContent stores the text and shows it. The size getters measure the view on demand
 * when it has not been laid out yet.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public class SampleCusView extends AbsCustomView {
    private Context context;

    public SampleCusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SampleCusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SampleCusView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Inflating with a null root drops the layout params declared on the inflated root, so
        // addView gives it default ones.
        View view = LayoutInflater.from(context).inflate(LayoutIds.layout_sample_cus_view, null);
        addView(view);
        contentView = (TextView) view.findViewById(ViewIds.content);
    }

    private CharSequence content = "";
    private TextView contentView;


    @Override
    public void bindData(Object obj) {

    }

    @Override
    public void setContent(CharSequence content) {
        this.content = content;
        contentView.setText(content);
    }

    @Override
    public CharSequence getContent() {
        return this.content;
    }

    @Override
    public int getWidgetHeight() {
        // A height of 0 means no layout has happened yet, so the view is measured with a loose
        // bound of Integer.MAX_VALUE >> 2 each way, giving its wrapped size; this repeats on every
        // call until layout.
        if (getHeight() == 0) {
            measure(MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            return getMeasuredHeight();

        } else return getHeight();
    }

    @Override
    public int getWidgetWidth() {
        // Same approach for width; both getters measure both dimensions.
        if (getWidth() == 0) {
            measure(MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            return getMeasuredWidth();
        } else return getWidth();
    }

    @Override
    public void updateSelectedState(boolean isWhite) {
        // isWhite selects white text, otherwise black.
        if (isWhite) {
            contentView.setTextColor(Color.WHITE);
        } else {
            contentView.setTextColor(Color.BLACK);
        }
    }
}
