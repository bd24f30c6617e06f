/*
 * Hosts GroupIMFragment full screen and tells it through its arguments to show its own topbar.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.fragment.GroupIMFragment;

public class GroupIMAct extends AbsBaseActivity {
    @Override
    protected void initViews(View view) {

        Fragment fragment = new GroupIMFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("BUNDLE_NEED_TOPBAR", true); //需要topbar
        fragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace swaps out any fragment already in fragment_container, so running initViews again
        // does not stack a second copy.
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();

    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_group_im;

    }
}
