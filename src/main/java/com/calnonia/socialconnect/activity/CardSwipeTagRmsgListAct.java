/*
 * Screen that hosts a CardSwipeTagRmsgListFragment for one tag. The tag name comes from the
 * "BUNDLE_TAG" intent extra, or the default value when the extra is absent, and reaches the
 * fragment through its arguments. Before finishing, it asks the fragment to clear pending work.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;

public class CardSwipeTagRmsgListAct extends AbsBaseActivity {
    private CardSwipeTagRmsgListFragment tagFragment;
    /**
     * 标签名
     */
    private String tagName = "音乐";

    @Override
    protected void initViews(View paramView) {
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.container);
        // A restored fragment keeps its original arguments, so a tag read on recreation does not
        // reach it.
        if (existing instanceof CardSwipeTagRmsgListFragment) {
            tagFragment = (CardSwipeTagRmsgListFragment) existing;
            return;
        }
        tagFragment = new CardSwipeTagRmsgListFragment();
        Bundle load = new Bundle();
        // The fragment receives whatever tagName holds at this point, so readIntentExtras must
        // have run before initViews for the extra to take effect.
        load.putString("BUNDLE_TAG", tagName);
        tagFragment.setArguments(load);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.container, tagFragment);
        transaction.commit();
    }

    @Override
    public void finish() {
        // tagFragment is set in both branches of initViews, so this call relies on initViews
        // having run before finish.
        tagFragment.clearPending();
        super.finish();
    }

    @Override
    protected void readIntentExtras(Bundle data) {
        super.readIntentExtras(data);
        if (data != null) {
            // A missing extra keeps the current value instead of replacing it with null.
            tagName = data.getString("BUNDLE_TAG", tagName);
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_card_swipe_tag_rmsg_list;
    }
}
