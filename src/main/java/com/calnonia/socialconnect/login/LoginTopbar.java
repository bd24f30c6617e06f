/*
 * Inflates a login and register top bar with a back image and a right text link. The back image
 * finishes the host screen when the view's context is an Activity, and the right text opens the
 * login list through LoginHandler. The getters expose both views so callers can restyle them.
 */
package com.calnonia.socialconnect.login;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;

import app.account.LoginHandler;

public class LoginTopbar extends LinearLayout {

    private ImageView leftImage;
    private TextView rightText;
    private Context context;

    public LoginTopbar(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LoginTopbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's children directly, so the view's
        // own findViewById finds them.
        inflater.inflate(R.layout.cus_view_login_reg_top, this);
        leftImage = (ImageView) findViewById(R.id.iv_back);
        rightText = (TextView) findViewById(R.id.iv_login);

        findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // With a context that is not an Activity, such as the application context, a back
                // tap does nothing.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    activity.finish();
                }
            }
        });


        rightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                LoginHandler.openLoginList(context);
            }
        });
    }

    public void setmClickListener(TopbarClickListener mClickListener) {
    }

    public ImageView getLeftImg() {
        return leftImage;
    }

    public TextView getRightText() {
        return rightText;
    }

    public interface TopbarClickListener {}
}
