/*
 * A clickable text label, inflated from layout_cus_submit_button into this RelativeLayout, that
 * calls an OnSubmitListener on tap only while enabled. Every constructor inflates the layout
 * first, so the setters can be used right after construction. setEnable both gates clicks and dims
 * the text, so callers never touch the inner TextView.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;

public class CusSubmitButton extends RelativeLayout {


    private TextView submitText;
    private OnSubmitListener listener;
    /**
     * Kept apart from View.isEnabled: the inner TextView stays clickable, and the click handler
     * checks this flag instead.
     */
    private boolean enabled = true;

    /**
     * Visual state only: full opacity when enabled, 0.3 when disabled.
     */
    private void updateAlpha(){
        if (enabled) {
            submitText.setAlpha(1);
        } else {
            submitText.setAlpha(0.3f);
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_submit_button, this);
        submitText = findViewById(R.id.submit_button_text);
        submitText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before setListener is called, or while disabled, is dropped without any
                // feedback.
                if (listener != null && enabled) {
                    listener.onSubmit();
                }
            }
        });
    }

    public void setEnable(boolean enabled) {
        this.enabled = enabled;
        updateAlpha();
    }

    public void setListener(OnSubmitListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        submitText.setText(text);
    }

    public CusSubmitButton(Context context) {
        super(context);
        initView();
    }

    public CusSubmitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CusSubmitButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public interface OnSubmitListener {

        void onSubmit();

    }

}
