/*
 * Shows a follow list in one RmsgListSingleFragment below a top bar whose action id 99 closes the
 * screen. The fragment's arguments turn off lazy loading and read-id recording and set request
 * type -1 and symbol 1. initViews adds the fragment to the container only when the FragmentManager
 * has no fragment there yet.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;

public class RmsgFollowListAct extends AbsBaseActivity {

    private TopBarForMultiFunc topBar;

    @Override
    protected void initViews(View rootView) {
        topBar = findViewById(R.id.topbar);
        topBar.showBackArrow();
        topBar.setTitleList("关注");
        topBar.fitTitleToRight();
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onAction(int id) {
                if (id == 99) {
                    finish();
                }
            }

            @Override
            public void onTitleClick(int index) {

            }

            @Override
            public void onLogoClick() {

            }

            @Override
            public void onMoodClick() {

            }
        });
        // The arguments are attached before any transaction, so they are already set if this
        // fragment is the one added.
        Fragment rmsgFollowFragment = new RmsgListSingleFragment();
        Bundle args = new Bundle();
        args.putBoolean("BUNDLE_ENABLE_LAZY_LOAD_MODE", false);
        args.putBoolean("BUNDLE_NEED_RECORD_READ_RMSG_ID", false);
        args.putInt("BUNDLE_REQUEST_TYPE_INT", -1);
        args.putInt("BUNDLE_SYMBOL", 1);
        rmsgFollowFragment.setArguments(args);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // If the container already holds a fragment, such as one the FragmentManager restored
        // after recreation, the method returns here and drops the new instance rather than adding
        // a second copy on top.
        if (fragmentManager.findFragmentById(R.id.container) != null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.container, rmsgFollowFragment);
        transaction.commit();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_rmsg_follow_list;
    }

}
