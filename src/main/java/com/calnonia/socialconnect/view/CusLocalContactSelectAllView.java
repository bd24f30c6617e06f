/*
 * Inflates a layout holding a select-all button into this LinearLayout and keeps the button so its
 * caption can be changed. setSelectAllText only sets the label; no click handling is set up here.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;

public class CusLocalContactSelectAllView extends LinearLayout {

    public CusLocalContactSelectAllView(Context context) {
        super(context);
        initView();
    }


    public CusLocalContactSelectAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CusLocalContactSelectAllView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_local_contact_select_all, this);
        // Every constructor assigns the field here, so setSelectAllText can be called right after
        // construction.
        selectAllButton = (TextView) findViewById(R.id.select_all_btn);
    }

    private TextView selectAllButton;

    public void setSelectAllText(String s) {
        selectAllButton.setText(s);
    }
}
