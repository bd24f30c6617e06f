/*
 * Handles clicks on the quiet-follow option of the adapter's dialog. It disables the clicked view
 * and calls ContactHelper.quietFollow with the home's id. QuietFollowCallback reads the adapter,
 * info and dialog fields on success.
 */
package com.calnonia.socialconnect.fragment;

import android.view.View;

import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;

class QuietFollowClickListener implements View.OnClickListener {
    final RelativeHomeListFragment.MyRelativeHomeListAdapter adapter;
    final VirtualHomeInfo info;

    final InputDialog dialog;

     QuietFollowClickListener(RelativeHomeListFragment.MyRelativeHomeListAdapter adapter, VirtualHomeInfo info, InputDialog dialog) {
        this.adapter = adapter;
        this.info = info;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The button is disabled while the request runs; a failure enables it again.
        v.setEnabled(false);
        ContactHelper.quietFollow(info.getId(), new QuietFollowCallback(this) {
            @Override
            public void onFailure(Object requestData, String errMsg) {
                // super runs first, so the error toast is shown before the view is enabled again.
                // After a success the view stays disabled while the dialog closes.
                super.onFailure(requestData, errMsg);
                v.setEnabled(true);
            }
        });
    }
}
