/*
 * Wraps a single ImageView inflated from the cus_oddshape_logo layout and lets callers load an
 * image into it. setDate passes the given string, with the context kept at construction, to the
 * shared ImageLoader, which handles loading and display. All three constructors store the context
 * and inflate the same layout, so the view works from code or XML alike.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calnonia.socialconnect.R;
import com.calnonia.util.ImageLoader;

public class CusOddShapeLogoView extends RelativeLayout {

    private Context context;

    private ImageView logoView;

    public CusOddShapeLogoView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.cus_oddshape_logo, this);

        logoView = (ImageView) findViewById(R.id.logo);
    }

    public void setDate(String contact) {
        ImageLoader.getInstance().display(context,logoView, contact);
    }

    public CusOddShapeLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CusOddShapeLogoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }
}
