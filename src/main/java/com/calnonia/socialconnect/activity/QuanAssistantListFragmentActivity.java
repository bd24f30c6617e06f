/*
 * Hosts QuanAssistantListFragment in a container, passing it the category ids chosen by the
 * BUNDLE_MODE extra. Mode 0 selects rmsgTypes, and any other value, including the default 1,
 * selects displayTypes. When the activity finishes, the current account's nodes of those same
 * categories are marked read.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.QuanAssistantController;
import com.calnonia.socialconnect.fragment.QuanAssistantListFragment;

import account.AccountManager;

public class QuanAssistantListFragmentActivity extends AbsBaseActivity {

    /**
     * Stays 1 when the bundle or the BUNDLE_MODE key is missing, which leads to displayTypes.
     */
    private int mode = 1;

    private int[] categoryIds;

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);

        if (bundle != null) {
            mode = bundle.getInt("BUNDLE_MODE", mode);
        }

        if (mode == 0) {
            categoryIds = QuanAssistantController.rmsgTypes;
        } else {
            categoryIds = QuanAssistantController.displayTypes;
        }

    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_public_fragment_inner_no_topbar;
    }

    @Override
    protected void initViews(View view) {
        Fragment fragment = new QuanAssistantListFragment();

        Bundle bundle = new Bundle();
        // readIntentExtras runs before this, so categoryIds is already set when it is handed to
        // the fragment as BUNDLE_ARRAY.
        bundle.putIntArray("BUNDLE_ARRAY", categoryIds);
        fragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container,
                fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Read-marking happens in finish, not in onDestroy, and uses the same categoryIds the
        // fragment was given.
        super.finish();
        // 标记节点为已读
        QuanAssistantController.getInstanceForAccount(
                AccountManager.getInstance().getCurrentAccountId()).markTypesRead(
                categoryIds);
    }
}
