/*
 * Hosts a GroupSubscribeAccountFragment in R.id.container. initViews first looks for one already
 * attached, as there is when the activity is recreated from saved state, and reuses it so a second
 * copy is never stacked on top. Only when none exists is a new one added and committed.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;

import valralia.GroupSubscribeAccountFragment;

public class IncludeSubscribeFragmentAct extends AbsBaseActivity {

    private GroupSubscribeAccountFragment fragment;

    @Override
    protected void initViews(View v) {
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.container);
        if (existing instanceof GroupSubscribeAccountFragment) {
            fragment = (GroupSubscribeAccountFragment) existing;
            return;
        }
        fragment = new GroupSubscribeAccountFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, fragment);
        transaction.commit();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_include_subscribe_act;
    }
}
