/*
 * Shows a header screen with a transparent topbar whose right-hand 明细 text opens the bill list
 * through EquityNavigator. initViews binds the header, assets and key text views and sets up the
 * topbar. initData is an empty hook called at the end of initViews.
 */
package com.calnonia.socialconnect.equity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;

import ui.statusbar.StatusBarHelper;

/**
 * 展示私钥
 */
public class EquityShowKeysAct extends AbsBaseActivity {

    private Topbar topbar;
    private View headerView;
    private TextView assetsText;
    private TextView publicKeysText;
    private TextView privateKeysText;

    private void initData() {
    }

    /**
     * Overrides the base status-bar setup: shows a short toast, makes the status bar translucent
     * with the topbar passed in, then applies the helper's style.
     */
    @Override
    protected void setupStatusBar() {
        Toast.makeText(this,"hello", Toast.LENGTH_SHORT).show();
        // Reads this.topbar, so the topbar is passed in only if initViews has already bound it.
        StatusBarHelper.setTranslucent(this, 0, this.topbar);
        StatusBarHelper.applyStyle(this);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.equity_act_show_keys;
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
    }


    @Override
    protected void initViews(View rootView) {
        topbar = (Topbar) findView(R.id.topbar);
        headerView = findView(R.id.view_header);
        assetsText = (TextView) findView(R.id.tv_assets);
        publicKeysText = (TextView) findView(R.id.tv_public_keys);
        privateKeysText = (TextView) findView(R.id.tv_private_keys);
        topbar.setTitle(activity.getString(R.string.app_name));
        topbar.setIcons(0, 0, 0);
        topbar.setVisibilities(true, false, true);
        topbar.setTexts("", "", "明细");
        // An alpha of 0 makes the topbar fully transparent, so the header beneath shows through.
        topbar.setBackgroundColor(Color.argb(0,0,0,0));
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                EquityNavigator.openBillList(activity);
            }

            @Override
            public void onBackClick(View v) {
                activity.finish();
            }
        });

        initData();
    }

}
