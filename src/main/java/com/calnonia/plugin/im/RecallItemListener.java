/*
 * Menu listener that starts a recall when the second entry is chosen. It holds the activity, group
 * id and message so that RecallCallback can read them once the server answers.
 */
package com.calnonia.plugin.im;

import android.widget.BaseAdapter;

import com.calnonia.core.widget.view.ListMenuDialog;

class RecallItemListener implements ListMenuDialog.OnMenuItemSelectedListener {

    final IMConverDetailsAct activity;
    final long groupId;
    final IM im;

    RecallItemListener(IMConverDetailsAct activity, long groupId, IM im) {
        this.activity = activity;
        this.groupId = groupId;
        this.im = im;
    }

    @Override
    public void onItemSelected(BaseAdapter adapter, int position) {
        // Only position 1 acts, and every other menu entry is ignored.
        if (position == 1) {
            RecallCallback callback = new RecallCallback(this);
            //撤回消息
            ConversationApi.recallMessage(groupId, callback);
        }
    }
}
