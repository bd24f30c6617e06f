/*
 * Stat block showing a number and a description; the layout's title view is hidden at inflate time
 * and nothing here shows it again. setData formats the number with StringUtil and shrinks the text
 * size as the string grows. setNumberAndDesc also fills the description.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.util.StringUtil;

public class CusPersonStatNumberView extends LinearLayout {

    private TextView numberText;
    private TextView titleText;
    private TextView descText;

    public CusPersonStatNumberView(Context context) {
        super(context);
        initViews();
    }

    public CusPersonStatNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CusPersonStatNumberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_comment_stat_number, this);
        numberText = findViewById(R.id.number);
        titleText = findViewById(R.id.title);
        titleText.setVisibility(View.GONE);
        descText = findViewById(R.id.desc);
    }

    public void setNumberAndDesc(int number, String desc) {
        setData(number);
        descText.setText(desc);
    }

    /**
     * A negative number shows an empty string at size 34. Size follows the formatted length: up to
     * 4 characters gives 34, 5 gives 27, 6 gives 23, 7 gives 20 and 8 gives 17. A longer string
     * matches no branch and keeps 34, so a 6-character string is drawn at 23.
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

        // Set in dip, so the size does not follow the user's font scale.
        numberText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        numberText.setText(numberStr);
    }
}
