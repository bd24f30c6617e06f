/*
 * Screen that hosts a CardSwipeIndustryRmsgListFragment in R.id.container with an empty argument
 * bundle. It gives back presses to the fragment first and clears the shared AgentWebManager state
 * on destroy.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.util.AgentWebManager;

public class CardSwipeIndustryRmsgListAct extends AbsBaseActivity {
    private CardSwipeIndustryRmsgListFragment industryFragment;

    @Override
    protected void initViews(View paramView) {
        FragmentManager manager = getSupportFragmentManager();
        // A fragment restored after recreation is kept and reused rather than replaced, so the
        // container never holds two copies.
        if (manager.findFragmentById(R.id.container) instanceof CardSwipeIndustryRmsgListFragment) {
            industryFragment = (CardSwipeIndustryRmsgListFragment) manager.findFragmentById(R.id.container);
            return;
        }
        industryFragment = new CardSwipeIndustryRmsgListFragment();
        Bundle load = new Bundle();
        industryFragment.setArguments(load);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.container, industryFragment);
        transaction.commit();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void readIntentExtras(Bundle data) {
        super.readIntentExtras(data);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_card_swipe_tag_rmsg_list;
    }


    @Override
    public void onBackPressed() {
        // Back is handled by the activity only when the fragment reports it did not consume it.
        if (industryFragment.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the AgentWebManager singleton once this screen is destroyed.
        AgentWebManager.getInstance().clearAll();
    }
}
