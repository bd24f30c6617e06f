/*
 * An activity that implements the click and drag callbacks, with empty bodies for its click
 * handler and view setup, and that returns 0 as its layout id.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import com.calnonia.core.widget.activity.AbsBaseActivity;

public class GroupEditDynamicRecyclerAct extends AbsBaseActivity implements View.OnClickListener, com.calnonia.socialconnect.adapter.WeChatMiniProgramGridDragAdapter.DragCallback {

    @Override
    public void onClick(View v) {
    }


    @Override
    protected void initViews(View view) {

    }

    @Override
    protected int getLayoutId2() {
        return 0;
    }
}
