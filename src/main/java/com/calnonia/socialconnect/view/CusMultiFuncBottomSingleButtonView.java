/*
 * Single bottom-bar button built on AbsMultiStateView. It gives the base class the layout to
 * inflate, binds the name and mode child views, and reports state 0 as its default; setType only
 * stores a value in a field.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.calnonia.socialconnect.R;

public class CusMultiFuncBottomSingleButtonView extends AbsMultiStateView {
    private View modeView;
    private TextView nameView;
    private int type;

    public CusMultiFuncBottomSingleButtonView(Context context) {
        super(context);
    }

    @Override
    int getDefaultState() {
        return 0;
    }

    @Override
    void bindViews() {
        nameView = (TextView) findViewById(R.id.name);
        modeView = findViewById(R.id.mode);
    }

    @Override
    int getLayoutResId() {
        return R.layout.layout_cus_multi_func_bottom_single_button;
    }

    public void setType(int type) {
        this.type = type;
    }

    public CusMultiFuncBottomSingleButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusMultiFuncBottomSingleButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
