/*
 * Handles the copy item of the popup built by MemberNameLongClickListener. It copies the member's
 * getNameOnlyQuanNick value for the activity's homeId to the clipboard when that value is not
 * blank.
 */
package com.calnonia.socialconnect.activity;

import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.util.ClipboardUtils;
import com.calnonia.util.StringUtil;

class MemberNameCopyListener implements LikePopupHelper.ItemClickListener {
    final MemberNameLongClickListener parent;

    MemberNameCopyListener(MemberNameLongClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onItemClick(int position, LikePopupHelper.PopupItem item, Object obj) {
        // Id 3 is the one item that MemberNameLongClickListener adds, and any other id is ignored.
        if (item.getId() == 3) {
            if (StringUtil.isNotBlank(parent.member.getNameOnlyQuanNick(parent.activity.homeId))) {
                ClipboardUtils.copyToClipboard(parent.activity, parent.member.getNameOnlyQuanNick(parent.activity.homeId));
            }
        }
    }
}
