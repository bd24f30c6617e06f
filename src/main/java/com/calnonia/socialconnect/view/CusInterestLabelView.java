/*
 * Shows one interest label as a wrap-content text chip and styles it by its text and selection
 * state. setContent stores the text, marks the cached size stale when the text changes, and picks
 * a style. updateSelectedState later switches between the blue and gray styles, except for one
 * fixed add-label text that keeps the green style with an icon. getWidgetWidth and getWidgetHeight
 * report a size to the caller, measuring on demand when the view has not been laid out or its text
 * has changed.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnonia.core.widget.view.AbsCustomView;
import com.calnonia.socialconnect.R;

public class CusInterestLabelView extends AbsCustomView {


    /**
     * Starts empty rather than null, so the first setContent sees an empty value and marks the
     * size stale, and the equals checks never run on null.
     */
    private CharSequence content = "";

    /**
     * Set by setContent when the text changes; while it is true, the size getters measure again
     * instead of trusting getWidth or getHeight from an earlier layout.
     */
    private boolean measureDirty = false;

    public CusInterestLabelView(Context context) {
        super(context);
        initView(context);
    }

    public CusInterestLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CusInterestLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private TextView labelView;

    private Context context;

    /**
     * Inflates the item layout without a parent, so its root's own layout size attributes are not
     * applied. It then adds that layout as the only child and keeps the TextView that every style
     * method changes.
     */
    private void initView(Context context) {
        this.context = context;
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        View v = LayoutInflater.from(context).inflate(R.layout.cus_interest_label_view_item, null);
        addView(v);

        labelView = (TextView) v.findViewById(R.id.content);

    }

    @Override
    public void bindData(Object data) {

    }

    @Override
    public int getWidgetHeight() {
        // An AT_MOST bound of (1 << 29) - 1, which is 536870911 pixels, lets the label take its
        // natural wrap-content size. The measured height is returned directly because no layout
        // pass has set getHeight yet.
        if (getHeight() == 0 || measureDirty) {
            //如果没布局，绘制布局，再item
            int widthSpec = MeasureSpec.makeMeasureSpec((1 << 29) - 1,
                    MeasureSpec.AT_MOST);
            int heightSpec = MeasureSpec.makeMeasureSpec((1 << 29) - 1,
                    MeasureSpec.AT_MOST);
            measure(widthSpec, heightSpec);
            return getMeasuredHeight();
        }
        return getHeight();
    }

    @Override
    public int getWidgetWidth() {
        // Same measure as getWidgetHeight; either call fills in both the measured width and the
        // measured height.
        if (getWidth() == 0 || measureDirty) {
            //如果没布局，绘制布局，再item
            int widthSpec = MeasureSpec.makeMeasureSpec((1 << 29) - 1,
                    MeasureSpec.AT_MOST);
            int heightSpec = MeasureSpec.makeMeasureSpec((1 << 29) - 1,
                    MeasureSpec.AT_MOST);
            measure(widthSpec, heightSpec);
            return getMeasuredWidth();
        }

        return getWidth();

    }

    /**
     * Used only for the add-label text: a leading add icon, a green rounded background and white
     * text.
     */
    private void applySelectedStyle(TextView labelView) {
        labelView.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(getContext(),
                        R.drawable.icon_add_green_circle), null, null, null);

        labelView.setBackground(ContextCompat.getDrawable(getContext(),
                R.drawable.cus_round_green_1000dp));

        labelView.setTextColor(ContextCompat.getColor(getContext(),
                R.color.white));
    }

    private void applyNormalStyle(TextView labelView) {
        // Clearing the compound drawables removes the add icon if this label earlier showed the
        // add-label text.
        labelView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        labelView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.cus_round_light_gray_1000dp));
        labelView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray8));
    }

    private void applyBlueStyle(TextView labelView) {
        labelView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        labelView.setBackground(ContextCompat.getDrawable(getContext(),
                R.drawable.cus_round_common_blue_1000dp));
        labelView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    /**
     * The add-label text keeps its green style whatever isSelect is, so selection never changes
     * that chip.
     */
    @Override
    public void updateSelectedState(boolean isSelect) {
        if ("添加兴趣爱好".equals(content)) {
            applySelectedStyle(labelView);
        } else {
            if (isSelect) {//选中蓝色
                applyBlueStyle(labelView);
            } else {//未选中灰色
                applyNormalStyle(labelView);
            }
        }
    }

    @Override
    public CharSequence getContent() {
        return content;
    }

    @Override
    public void setContent(CharSequence content) {
        // Example: with content "", setContent("A") marks the size stale; a second setContent("A")
        // leaves the flag as it was.
        if (TextUtils.isEmpty(this.content) || !this.content.equals(content)) {
            measureDirty = true;
        }
        this.content = content;
        labelView.setText(content);
        if ("添加兴趣爱好".equals(content)) {
            applySelectedStyle(labelView);
        } else {
            // Only this exact text is shown blue when it is set; every other label starts gray
            // until updateSelectedState is called.
            if ("电影".equals(content)) {
                applyBlueStyle(labelView);
            } else {
                applyNormalStyle(labelView);
            }
        }
    }
}
