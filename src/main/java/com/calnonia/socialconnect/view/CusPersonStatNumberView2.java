/*
 * Number-and-description block with its own layout and no title view, where only the number is set
 * by code in this class.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.util.StringUtil;

public class CusPersonStatNumberView2 extends LinearLayout {

    private TextView numberText;
    private TextView descText;

    public CusPersonStatNumberView2(Context context) {
        super(context);
        initViews();
    }

    public CusPersonStatNumberView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CusPersonStatNumberView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_comment_stat_number2, this);
        numberText = findViewById(R.id.number);
        descText = findViewById(R.id.desc);
    }

    /**
     * A negative number shows an empty string. Formatted lengths of 5, 6, 7 and 8 characters give
     * sizes 27, 23, 20 and 17. Any other length keeps 34.
     */
    public void setData(int number){
        int textSize = 34;
        String numberStr = number<0?"":StringUtil.formatNumber(number);
        if (numberStr.length() > 4) {
            if(numberStr.length()<=5){
                textSize = 27;
            }else if(numberStr.length()<=6){
                textSize = 23;
            }else if(numberStr.length()<=7){
                textSize = 20;
            }else if(numberStr.length()<=8){
                textSize = 17;
            }
        }

        // Set in dip, so the user's font scale does not change it.
        numberText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        numberText.setText(numberStr);
    }
}
