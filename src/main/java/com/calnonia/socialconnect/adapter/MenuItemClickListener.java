/*
 * Passes a reaction chosen in PraisePopupWindow to the adapter's actionListener as type 3, with
 * the row position and selected plus 2 as data, so selection 0 sends 2.
 */
package com.calnonia.socialconnect.adapter;

import com.calnonia.socialconnect.view.PraisePopupWindow;

class MenuItemClickListener implements PraisePopupWindow.PraiseSelectedListener {
    public MenuItemClickListener(ItemLongClickListener adapter) {
        this.owner = adapter;
    }

    final ItemLongClickListener owner;

    @Override
    public void onPraiseSelected(int selected) {
        if (owner.adapter.actionListener != null) {
            owner.adapter.actionListener.onPostAction(3, owner.position, (selected + 2));
        }
    }
}
