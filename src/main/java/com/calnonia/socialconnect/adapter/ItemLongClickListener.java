/*
 * Handles a long press on a row's like button: it opens a PraisePopupWindow anchored at the
 * pressed view, forwards the chosen reaction with this row's position, and reports action 7.
 */
package com.calnonia.socialconnect.adapter;

import android.view.View;

import com.calnonia.socialconnect.view.PraisePopupWindow;

class ItemLongClickListener implements View.OnLongClickListener {
    final int position;
    final CircleOfFriendAdapter adapter;

    public ItemLongClickListener(CircleOfFriendAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        PraisePopupWindow popupWindow = new PraisePopupWindow(adapter.context);
        popupWindow.toggleAt(v);
        popupWindow.setSelectedListener(new MenuItemClickListener(this));
        if (adapter.listener != null) {
            adapter.listener.onItemAction(7, position);
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
