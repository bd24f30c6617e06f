/*
 * Screen that shows one person's activity in a PersonActiveFragment under a top bar and offers
 * back presses to that fragment first. readIntentExtras stores the person id. initViews puts that
 * id in the fragment's arguments, commits a replace into the fragment container and calls
 * loadData. onBackPressed lets the fragment consume the press before normal handling.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.calnonia.core.widget.activity.BaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;

import active.PersonActiveFragment;
import valralia.ValraLiaActiveListFragment;

public class PersonActiveListAct extends BaseActivity {

    private long personId;
    private ValraLiaActiveListFragment activeFragment;

    @Override
    protected void initViews(View contentView) {
        Topbar topbar = (Topbar) findView(R.id.topbar);
        topbar.setTitle("个人动态");
        topbar.setVisibilities(true, true, false);
        PersonActiveFragment activeFragment = new PersonActiveFragment();
        Bundle b = new Bundle();
        // The id goes under the fragment's own key name; it is 0 when no id was read.
        b.putLong("ValraLiaActiveListForOnePersonFragment_BUNDLE_KEY_PERSON_ID", personId);
        activeFragment.setArguments(b);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment, activeFragment);
        ft.show(activeFragment);
        ft.commit();
        this.activeFragment = activeFragment;
        activeFragment.loadData();
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        // A null bundle leaves personId at 0.
        if (bundle == null) return;
        personId = bundle.getLong("PersonActiveListAct_BUNDLE_KEY_PERSON_ID", 0);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_person_active_list;
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance: true from handleBackPressed consumes the press.
        if (activeFragment != null) {
            if (activeFragment.handleBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
