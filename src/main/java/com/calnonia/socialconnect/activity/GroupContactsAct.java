/*
 * Hosts a GroupCloudContactsTabFragment in the container of a shared layout and adds no views of
 * its own.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.fragment.GroupCloudContactsTabFragment;

public class GroupContactsAct extends AbsBaseActivity {

    /**
     * 初始化View
     */
    @Override
    protected void initViews(View view) {
        GroupCloudContactsTabFragment fragment = new GroupCloudContactsTabFragment();
        // replace removes any fragment already in fragment_container, and commit schedules the
        // change rather than running it at once.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    /**
     * 布局ID
     */
    @Override
    protected int getLayoutId2() {
        return R.layout.act_with_container_layout;
    }
}
