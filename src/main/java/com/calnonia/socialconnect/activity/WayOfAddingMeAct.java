/*
 * Screen listing the ways other users can add the current user: address book, ID and QR code bars,
 * shown under a topbar whose back button closes the screen.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;

/**
 * 添加我的方式
 */
public class WayOfAddingMeAct extends AbsBaseActivity implements View.OnClickListener{

    private Topbar topbar;
    private CusSettingBar addressBookBar;
    private CusSettingBar idBar;
    private CusSettingBar qrCodeBar;

    /**
     * Sets the title "添加我的方式" and makes back finish this activity; the right and middle clicks do
     * nothing.
     */
    private void initTopbar(){
        topbar = findViewById(R.id.topbar);
        topbar.setTitle("添加我的方式");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                WayOfAddingMeAct.this.finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
    }

    /**
     * Sets up the topbar first, then sends clicks from all three bars to this activity's onClick.
     */
    @Override
    protected void initViews(View container) {
        initTopbar();

        addressBookBar = findViewById(R.id.address_book_bar);
        idBar = findViewById(R.id.id_bar);
        qrCodeBar = findViewById(R.id.qrcode_bar);

        addressBookBar.setOnClickListener(this);
        idBar.setOnClickListener(this);
        qrCodeBar.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_way_of_adding_me;
    }

    @Override
    public void onClick(View v) {

    }
}
