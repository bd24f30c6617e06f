/*
 * Shows a ValraLiaParentFragment on a screen with no topbar: initViews puts a new instance into
 * fragment_container and commits at once, and getLayoutId2 supplies the layout that holds that
 * container.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;

import valralia.ValraLiaParentFragment;

/**
 * Holds one ValraLiaParentFragment in the shared no-topbar container layout.
 */
public class ValraLiaAct extends AbsBaseActivity {

    @Override
    protected void initViews(View view) {
        ValraLiaParentFragment fragment = new ValraLiaParentFragment();
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace rather than add, so a repeated call still leaves a single fragment in the
        // container.
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_public_fragment_inner_no_topbar;
    }
}
