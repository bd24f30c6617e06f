package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calnonia.socialconnect.R;

/** 带白色描边的红点，只换了背景 */
public class CusRedPointViewWithStroke extends CusRedPointView {

    public CusRedPointViewWithStroke(Context context) {
        super(context);
    }

    public CusRedPointViewWithStroke(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusRedPointViewWithStroke(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getCircleStyleBgRes() {
        return R.drawable.p_count_stroke;
    }

    @Override
    protected int getNoCountStyleBgRes() {
        return R.drawable.p_no_count_stroke;
    }

    @Override
    protected int getOvalStyleBgRes() {
        return R.drawable.p_count_stroke;
    }
}
