/*
 * Hosts the collected-message list fragment behind a top bar and can also act as a picker for
 * sharing into IM. The selection flag is read from the extras and handed to the fragment in
 * initViews. The activity is registered on eventBus from initLayout until onReleased, and a share
 * event ends it, returning that event as its result.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;

public class RmsgMyCollectListAct extends AbsBaseActivity {
    /**
     * Defaults to false when the extras are missing or lack the key.
     */
    private boolean imSelectionMode = false;

    @Override
    protected void initViews(View rootView) {
        Topbar topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitle("\u6536\u85cf");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
            }
        });

        RmsgMyCollectListFragment fragment = (RmsgMyCollectListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment);
        // imSelectionMode must already hold the extras value here; otherwise the fragment gets the
        // default false.
        fragment.setImSelectionMode(imSelectionMode);
    }

    @Override
    public void onReleased() {
        // Pairs with the register call in initLayout, so events stop arriving once the activity is
        // released.
        eventBus.unregister(this);
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        if (bundle != null) {
            imSelectionMode=bundle.getBoolean("BUNDLE_KEY_IS_IM_SELECTION", false);
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_rmsg_my_collect_list;
    }

    @Override
    public void onEventMainThread(Intent event) {
        super.onEventMainThread(event);
        if (event != null && event.getAction() != null) {
            if ("SHARE_MY_COLLECTION_TO_IM"
                    .equals(event.getAction())) {
                // The event Intent itself becomes the result, so any extras it carries reach the
                // caller unchanged.
                setResult(RESULT_OK, event);
                finish();
            }
        }
    }

    @Override
    public void initLayout() {
        eventBus.register(this);
    }
}
