/*
 * Inflates a layout holding one text label and offers setIcon, which shows that label with the
 * given text and makes the whole view respond to the given click listener.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;

public class CusSmallIconView extends FrameLayout {
    private TextView iconText;

    public CusSmallIconView(Context context) {
        super(context);

        initView();
    }

    public CusSmallIconView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public CusSmallIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_small_icon, this);

        iconText = (TextView) findViewById(R.id.small_icon_text);
    }

    /**
     * The listener goes on this view, not on the label, so a tap anywhere in the view triggers it.
     * Visibility is set on every call.
     */
    public void setIcon(String iconStr,OnClickListener clickListener){
        setOnClickListener(clickListener);
        iconText.setVisibility(View.VISIBLE);
        iconText.setText(iconStr);
    }
}
