package com.calnonia.socialconnect.activity;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;

import valralia.GroupSubscribeAccountFragment;

public class IncludeSubscribeFragmentAct extends AbsBaseActivity {

    private GroupSubscribeAccountFragment fragment;

    /**
     * Adds GroupSubscribeAccountFragment into R.id.container once the views are built.
     */
    @Override
    protected void initViews(View v) {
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
