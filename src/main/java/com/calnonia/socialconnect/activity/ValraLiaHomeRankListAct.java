/*
 * Opens a screen whose top bar carries the ranking title and puts a new
 * ValraLiaHomeRankListFragment into its fragment container. Tapping back finishes the activity.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.fragment.ValraLiaHomeRankListFragment;

public class ValraLiaHomeRankListAct extends AbsBaseActivity {
    @Override
    protected int getLayoutId2() {
        return R.layout.act_public_fragment_inner;
    }

    @Override
    protected void initViews(View v) {
        initTopbar();
        ValraLiaHomeRankListFragment fragment = new ValraLiaHomeRankListFragment();
        FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in fragment_container before it adds the rank list,
        // so the container holds only this fragment.
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    private void initTopbar() {
        Topbar topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitle("客厅排名");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
    }
}
