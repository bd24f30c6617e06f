package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;

/**
 * Compound view that inflates item_float_integral into itself and shows an integer prefixed with a
 * plus sign, so setData(5) displays "+5".
 */
public class CusFloatView extends RelativeLayout {
    private Context context;


    private TextView integralText;

    private void initView() {
        // Passing this as the root attaches the inflated layout to this view and returns this
        // view, so the lookup searches this view's own children.
        View view = LayoutInflater.from(context).inflate(R.layout.item_float_integral, this);
        integralText = view.findViewById(R.id.integral);
    }

    public CusFloatView(Context context) {
        this(context, null);
    }

    public CusFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void setData(int integral){
        integralText.setText("+"+integral);
    }


}
