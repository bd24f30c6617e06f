/*
 * Routes the copy entry of a long-press popup back to its adapter, copying the text captured when
 * the menu was built.
 */
package com.calnonia.socialconnect.adapter;

import com.calnonia.core.widget.view.LikePopupHelper;

class CopyMenuListener implements LikePopupHelper.ItemClickListener {
    final RmsgDescRewardCommentAdapter adapter;
    final String text;

    CopyMenuListener(RmsgDescRewardCommentAdapter adapter, String text) {
        this.adapter = adapter;
        this.text = text;
    }

    @Override
    public void onItemClick(int position, LikePopupHelper.PopupItem item, Object tag) {
        // Id 3 is the id that showQuoteMenu gives its only popup item; any other id is ignored.
        if (item.getId() == 3) {
            adapter.copyText(text);
        }
    }
}
