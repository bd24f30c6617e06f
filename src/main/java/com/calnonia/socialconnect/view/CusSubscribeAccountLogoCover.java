/*
 * Inflates a layout holding a single ImageView and loads an image URL into it through ImageLoader.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calnonia.socialconnect.R;
import com.calnonia.util.ImageLoader;

//订阅账号头像
public class CusSubscribeAccountLogoCover extends RelativeLayout {

    private ImageView logoView;
    /**
     * The constructor's context, stored before initView in every constructor and used for image
     * loading in place of getContext().
     */
    private Context context;

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.cus_subscribe_account_logo_cover, this);
        logoView = (ImageView) findViewById(R.id.logo);
    }

    /**
     * The URL goes to ImageLoader as given, without the ImageUrlUtil conversion that
     * CusSubscribeAccountInfoView applies to logos.
     */
    public void setDate(String url) {
        ImageLoader.getInstance().display(context, logoView, url);
    }

    public CusSubscribeAccountLogoCover(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CusSubscribeAccountLogoCover(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CusSubscribeAccountLogoCover(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

}
