/*
 * Shows a GroupSubscribeAccountFragment inside the container view, with the activity supplying
 * only the layout and that fragment.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;

import valralia.GroupSubscribeAccountFragment;

public class SubscribeAccountAndGroupAct extends AbsBaseActivity {
    @Override
    protected void initViews(View view) {
        // When the fragment manager has already restored a fragment into the container, adding
        // another would stack a second copy on top of it.
        if (getSupportFragmentManager().findFragmentById(R.id.container) != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, new GroupSubscribeAccountFragment());
        transaction.commit();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_subscribe_account_and_group;
    }

}
