/*
 * Hosts the personal settings fragment in the container view, with content drawn under the status
 * bar and dark status-bar icons, and fades out on exit.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;

import valralia.PersonalSettingFragment;

public class HomeMyselfAct extends AbsBaseActivity {
    private Fragment fragment;

    @Override
    protected int getLayoutId2() {
        return  R.layout.act_home_myself;
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        // Runs after the base setup, so these ImmersionBar settings are the last ones applied.
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarDarkFont(true).init();
    }

    @Override
    protected void initViews(View rootView) {
        // After a recreation the fragment manager already holds the restored fragment, so adding a
        // new one would stack a second copy.
        fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragment = new PersonalSettingFragment();
        fragmentTransaction.add(R.id.container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void overrideExitAnimation() {
        if (activity != null) {
            activity.overridePendingTransition(R.anim.act_fade_in, R.anim.act_fade_out);
        }
    }
}
