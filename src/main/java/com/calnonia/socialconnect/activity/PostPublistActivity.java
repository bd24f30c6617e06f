/*
 * An AbsBaseActivity that also acts as a view click listener and a DragCallback; its initViews and
 * onClick bodies are empty and getLayoutId2 returns 0.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import com.calnonia.core.widget.activity.AbsBaseActivity;

import com.calnonia.socialconnect.adapter.WeChatMiniProgramGridDragAdapter.DragCallback;

public class PostPublistActivity extends AbsBaseActivity implements View.OnClickListener, DragCallback {


    @Override
    protected void initViews(View pRootView) {
    }

    @Override
    protected int getLayoutId2() {
        return 0;
    }

    @Override
    public void onClick(View v) {

    }
}
