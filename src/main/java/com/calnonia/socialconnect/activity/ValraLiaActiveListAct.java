/*
 * Hosts the activity-feed list. initViews reads an optional person id from the launching intent,
 * builds a ValraLiaActiveListFragment with matching arguments and commits it into R.id.fragment.
 * The topbar's right button opens the message settings screen. The created fragment is kept so
 * that back presses go to it first, and the activity handles them itself only when the fragment
 * declines.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.util.ActivityLauncher;

import app.base.BaseFragment;
import valralia.ValraLiaActiveListFragment;

public class ValraLiaActiveListAct extends AbsBaseActivity {

    /**
     * Set once in initViews and null before that; while null, back presses go straight to the
     * default handling.
     */
    private BaseFragment listFragment;
    @Override
    protected void readIntentExtras(Bundle extras) {
    }

    private void initTopbar() {
        Topbar topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitle("动态");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
                Intent intent=new Intent(activity, ValraLiaActiveMessageSettingAct.class);
                ActivityLauncher.startActivityWithAnim(activity,intent);
            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMiddleClick(View view) {
            }
        });
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_watch_room_active_list;
    }

    @Override
    protected void initViews(View view) {
        Intent intent = getIntent();
        long personId = intent.getLongExtra("BUNDLE_KEY_PERSON_ID",0);
        ValraLiaActiveListFragment fragment = new ValraLiaActiveListFragment();
        Bundle args = new Bundle();
        initTopbar();
        // Id 0, which is also the default when the extra is missing, means no person: the fragment
        // is told to load from the network at once. Otherwise only the person id is passed.
        if (personId==0) {
            args.putBoolean("BUNDLE_KEY_GET_DATA_FROM_NET_IMM", true);
        }else {
            args.putLong("BUNDLE_KEY_PERSON_ID",personId);
        }
        fragment.setArguments(args);
        androidx.fragment.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment, fragment);
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
        listFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        if (listFragment != null && listFragment.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
