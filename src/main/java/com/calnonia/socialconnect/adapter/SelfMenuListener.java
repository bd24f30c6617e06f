/*
 * Handles the two-item menu for the user's own messages that are not type 2. Position 0 toggles
 * favorite and position 1 opens the delete confirmation; other positions do nothing.
 */
package com.calnonia.socialconnect.adapter;

import android.widget.BaseAdapter;

import com.calnonia.core.widget.view.ListMenuDialog;

class SelfMenuListener implements ListMenuDialog.OnMenuItemSelectedListener {
    final MoreMenuClickListener listener;

    SelfMenuListener(MoreMenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemSelected(BaseAdapter adapter, int position) {
        if (position == 0) {
            CommonRmsgAdapter.toggleFavorite(listener.rmsg);
        }

        if (position == 1) {
            CommonRmsgAdapter.showDeleteDialog(listener.rmsg, listener.state);
        }
    }
}
