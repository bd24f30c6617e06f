/*
 * Shows the single chat list layout with the status bar tinted from the public_bg_ffd559 color.
 * initViews adds no behavior of its own.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;

import ui.statusbar.StatusBarHelper;

public class SingleChatListAct extends AbsBaseActivity {

    @Override
    protected void setupStatusBar() {
        StatusBarHelper.setColor(this, getResources().getColor(R.color.public_bg_ffd559), 0);
    }

    @Override
    protected void initViews(View contentView) {

    }
    @Override
    protected int getLayoutId2() {
        return R.layout.act_single_chat_list;
    }






}
