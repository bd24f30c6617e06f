/*
 * Hosts CalendarListFragment: initViews puts a new instance into fragment_container of a layout
 * without a top bar.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;

import valralia.CalendarListFragment;

/**
 * 日程列表页（左侧抽屉"日历"入口）：只承载 CalendarListFragment，标题栏由 fragment 自带。
 */
public class CalendarListActivity extends AbsBaseActivity {

    @Override
    protected int getLayoutId2() {
        return R.layout.act_public_fragment_inner_no_topbar;
    }

    @Override
    protected void initViews(View view) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace clears whatever the container held, so the container keeps one list fragment.
        transaction.replace(R.id.fragment_container, new CalendarListFragment());
        transaction.commit();
    }
}
