/*
 * Hosts MyOrganizationRmsgFragment in a layout without a top bar. initViews adds the fragment only
 * when the container is still empty.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import valralia.MyOrganizationRmsgFragment;

public class MyOrganizationAct extends AbsBaseActivity {
    @Override
    protected void initViews(View view) {
        MyOrganizationRmsgFragment fragment = new MyOrganizationRmsgFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // When the activity is recreated, the FragmentManager may already hold a restored fragment
        // in the container; returning here avoids stacking a second one, and the fragment built
        // above is then never used.
        if (fragmentManager.findFragmentById(R.id.fragment_container) != null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_container, fragment);
        transaction.commit();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_public_fragment_inner_no_topbar;
    }
}
