/*
 * Opens the local records of one account in a plain container. readIntentExtras takes the target
 * id, then initViews adds LocalRecordFragment with that id and with its bottom tab turned off.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;

import valralia.LocalRecordFragment;

public class LocalRecordAct extends AbsBaseActivity {

    private long targetAid;

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void initViews(View v) {
        // If the container already holds a fragment, as after recreation restores one, no second
        // one is added on top.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
            return;
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new LocalRecordFragment();
        Bundle arguments = new Bundle();
        arguments.putLong("BUNDLE_TARGET_AID", targetAid);
        arguments.putBoolean("BUNDLE_HAS_BOTTOM_TAB", false);
        fragment.setArguments(arguments);
        trans.add(R.id.fragment_container, fragment);
        trans.commit();
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        if (bundle != null) {
            targetAid = bundle.getLong("BUNDLE_TARGET_AID");
        }
    }



    @Override
    protected int getLayoutId2() {
        return R.layout.act_with_container_layout;
    }
}
