/*
 * Handles the copy item of the popup built by MemberNickLongClickListener. It copies the member's
 * getNameConcernQuanNick value for FriendButtonActivity's homeId when that value is not blank.
 */
package com.calnonia.socialconnect.activity;

import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.util.ClipboardUtils;
import com.calnonia.util.StringUtil;

class MemberNickCopyListener implements LikePopupHelper.ItemClickListener {
    final MemberNickLongClickListener parent;

    MemberNickCopyListener(MemberNickLongClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onItemClick(int position, LikePopupHelper.PopupItem item, Object obj) {
        // Id 3 matches FriendButtonActivity's copyItemId and the item that
        // MemberNickLongClickListener adds.
        if (item.getId() == 3) {
            if (StringUtil.isNotBlank(parent.member.getNameConcernQuanNick(parent.activity.homeId))) {
                ClipboardUtils.copyToClipboard(parent.activity, parent.member.getNameConcernQuanNick(parent.activity.homeId));
            }
        }
    }
}
