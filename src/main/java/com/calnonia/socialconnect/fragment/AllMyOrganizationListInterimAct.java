/*
 * Turns the organization list into a picker: tapping an organization returns it to the caller as a
 * RESULT_OK result under "INTENT_HOME_INFO" and closes the screen.
 */
package com.calnonia.socialconnect.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calnonia.socialconnect.adapter.OrganizationAdapter;
import com.calnonia.socialconnect.model.VirtualHomeInfo;

public class AllMyOrganizationListInterimAct extends AllMyOrganizationListAct {
    private void finishWithHomeInfo(VirtualHomeInfo homeInfo) {
        Intent intent = new Intent();
        intent.putExtra("INTENT_HOME_INFO", homeInfo);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initViews(View mRootView) {
        // super.initViews must run first because it creates adapter; before that the field is
        // null.
        super.initViews(mRootView);
        adapter.setListener(new OrganizationAdapter.OnOrganizationClickListener() {
            @Override
            public void onOrganizationClick(VirtualHomeInfo homeInfo) {
                finishWithHomeInfo(homeInfo);
            }
        });

    }


}
