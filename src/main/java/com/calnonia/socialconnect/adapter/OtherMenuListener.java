/*
 * Handles the four-item menu for someone else's message that is not type 2. Position 0 toggles
 * favorite, 1 (减少这类信息) calls deleteRmsg, 2 (屏蔽此人内容) calls markNoSeeRmsg, and 3 reports the
 * message.
 */
package com.calnonia.socialconnect.adapter;

import android.widget.BaseAdapter;

import com.calnonia.core.widget.view.ListMenuDialog;

class OtherMenuListener implements ListMenuDialog.OnMenuItemSelectedListener {
    final MoreMenuClickListener listener;

    OtherMenuListener(MoreMenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemSelected(BaseAdapter adapter, int position) {
        if (position == 0) {
            CommonRmsgAdapter.toggleFavorite(listener.rmsg);
        }

        if (position == 1) {
            // Goes straight to deleteRmsg, without the confirmation dialog that own messages use.
            CommonRmsgAdapter.deleteRmsg(listener.rmsg, listener.state);
        }

        if (position == 2) {
            CommonRmsgAdapter.markNoSeeRmsg(listener.rmsg);
        }

        if (position == 3) {
            CommonRmsgAdapter.reportRmsg(listener.state.context, listener.rmsg);
        }
    }
}
