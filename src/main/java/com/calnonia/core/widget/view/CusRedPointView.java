package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.calnonia.socialconnect.R;

/**
 * 未读红点：数量大于 0 显示数字（超过 99 显示 99+），数量小于 0 或样式为 {@link #STYLE_POINT} 时只显示一个点，
 * 数量为 0 时隐藏。hideAndDisable 之后一直隐藏，直到 enableAndRefresh。
 */
public class CusRedPointView extends TextView {

    /** 显示数字 */
    public static final int STYLE_COUNT = 0;
    /** 只显示一个点 */
    public static final int STYLE_POINT = 1;

    protected Context context;
    private int style = STYLE_COUNT;
    private int currentCount;
    private boolean disabled;

    public CusRedPointView(Context context) {
        this(context, null);
    }

    public CusRedPointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CusRedPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setIncludeFontPadding(false);
        setSingleLine(true);
        refresh();
    }

    protected int getCircleStyleBgRes() {
        return R.drawable.p_count;
    }

    protected int getNoCountStyleBgRes() {
        return R.drawable.p_no_count;
    }

    protected int getOvalStyleBgRes() {
        return R.drawable.p_count_oval;
    }

    protected int getTextColorInt() {
        return 0xffffffff;
    }

    /** {@link #STYLE_COUNT} 或 {@link #STYLE_POINT} */
    public void setStyle(int style) {
        this.style = style;
        refresh();
    }

    public void setCurrentCount(int count) {
        this.currentCount = count;
        refresh();
    }

    /** 同时设置数量和样式 */
    public void updateCount(int count, int style) {
        this.style = style;
        setCurrentCount(count);
    }

    public void setRedPoint(int count, int style) {
        updateCount(count, style);
    }

    public void hideAndDisable() {
        disabled = true;
        refresh();
    }

    public void enableAndRefresh() {
        disabled = false;
        refresh();
    }

    private void refresh() {
        if (disabled || currentCount == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (currentCount < 0 || style == STYLE_POINT) {
            setText("");
            setPadding(0, 0, 0, 0);
            setBackgroundResource(getNoCountStyleBgRes());
            return;
        }
        setTextColor(getTextColorInt());
        if (currentCount < 10) {
            setPadding(0, 0, 0, 0);
            setBackgroundResource(getCircleStyleBgRes());
            setText(String.valueOf(currentCount));
        } else {
            int h = (int) (4 * getResources().getDisplayMetrics().density);
            setPadding(h, 0, h, 0);
            setBackgroundResource(getOvalStyleBgRes());
            setText(currentCount > 99 ? "99+" : String.valueOf(currentCount));
        }
    }
}
