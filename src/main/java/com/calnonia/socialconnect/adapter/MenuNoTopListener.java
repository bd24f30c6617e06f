/*
 * Handles the two-item menu built for type 2 messages when topping is unavailable. Position 0
 * toggles favorite, and position 1 opens the delete confirmation for the user's own message or
 * reports someone else's.
 */
package com.calnonia.socialconnect.adapter;

import android.widget.BaseAdapter;

import com.calnonia.core.widget.view.ListMenuDialog;

class MenuNoTopListener implements ListMenuDialog.OnMenuItemSelectedListener {
    final MoreMenuClickListener listener;
    /**
     * Fixed when the menu is built, so it matches whether the second label was 删除 or 举报.
     */
    final boolean self;

    MenuNoTopListener(MoreMenuClickListener listener, boolean self) {
        this.listener = listener;
        this.self = self;
    }

    @Override
    public void onItemSelected(BaseAdapter adapter, int position) {
        if (position == 0) {
            CommonRmsgAdapter.toggleFavorite(listener.rmsg);
        }

        if (position == 1) {
            if (self) {
                CommonRmsgAdapter.showDeleteDialog(listener.rmsg, listener.state);
            } else {
                CommonRmsgAdapter.reportRmsg(listener.state.context, listener.rmsg);
            }
        }
    }
}
