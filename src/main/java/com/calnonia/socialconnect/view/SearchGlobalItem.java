/*
 * Builds the three child views in code rather than from XML, stacked full width with wrap-content
 * height on a white background. The view sets no adapter, layout manager or click handling itself:
 * callers wire the list through getRecyclerView and the more row through getMore, and fill both
 * texts with the setters.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One section of the global search page: a title, the section's result list and a "more" row
 * below it that opens the full results.
 */
public class SearchGlobalItem extends LinearLayout {
    private TextView titleView;
    private RecyclerView recyclerView;
    private TextView moreView;

    public SearchGlobalItem(Context context) {
        super(context);
        initView();
    }

    public SearchGlobalItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // 12dp is converted to pixels once and shared by both text views; the title gets only half
        // of it at the bottom so it sits closer to the list below.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());

        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        titleView.setTextColor(0xFF999999);
        titleView.setPadding(pad, pad, pad, pad / 2);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        recyclerView = new RecyclerView(getContext());
        // No layout manager is set here, so the list lays out no rows until the caller supplies
        // one.
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        moreView = new TextView(getContext());
        moreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        moreView.setTextColor(0xFF576B95);
        moreView.setGravity(Gravity.CENTER_VERTICAL);
        moreView.setPadding(pad, pad, pad, pad);
        addView(moreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setMoreText(String text) {
        moreView.setText(text);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** The "more" row. */
    public TextView getMore() {
        return moreView;
    }
}
