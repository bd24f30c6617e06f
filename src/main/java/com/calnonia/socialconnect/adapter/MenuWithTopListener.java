/*
 * Handles the three-item menu that includes topping. Position 0 toggles top, 1 toggles favorite,
 * and 2 opens the delete confirmation for the user's own message or reports someone else's. These
 * indices must match the label order MoreMenuClickListener builds.
 */
package com.calnonia.socialconnect.adapter;

import android.widget.BaseAdapter;

import com.calnonia.core.widget.view.ListMenuDialog;

class MenuWithTopListener implements ListMenuDialog.OnMenuItemSelectedListener {
    final MoreMenuClickListener listener;
    final boolean self;

    MenuWithTopListener(MoreMenuClickListener listener, boolean self) {
        this.listener = listener;
        this.self = self;
    }

    @Override
    public void onItemSelected(BaseAdapter adapter, int position) {
        // Each if tests a separate position, so only one action runs per selection.
        if (position == 0) {
            CommonRmsgAdapter.toggleTop(listener.rmsg);
        }

        if (position == 1) {
            CommonRmsgAdapter.toggleFavorite(listener.rmsg);
        }

        if (position == 2) {
            if (self) {
                CommonRmsgAdapter.showDeleteDialog(listener.rmsg, listener.state);
            } else {
                CommonRmsgAdapter.reportRmsg(listener.state.context, listener.rmsg);
            }
        }
    }
}
