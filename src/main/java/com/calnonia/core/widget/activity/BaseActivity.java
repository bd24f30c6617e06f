package com.calnonia.core.widget.activity;

import android.content.Context;
import android.os.Bundle;

/**
 * AbsBaseActivity 加上 mContext（指向页面自身）
 */
public abstract class BaseActivity extends AbsBaseActivity {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which already calls initViews.
        mContext = this;
        super.onCreate(savedInstanceState);
    }
}
