/*
 * Copies a member's name to the clipboard when the long-press popup built by
 * MemberLongClickListener reports its copy item; it reads both the member and the activity through
 * that listener's fields.
 */
package com.calnonia.socialconnect.activity;

import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.util.ClipboardUtils;
import com.calnonia.util.StringUtil;

class CopyMenuListener implements LikePopupHelper.ItemClickListener {
    final MemberLongClickListener memberListener;

    CopyMenuListener(MemberLongClickListener memberListener) {
        this.memberListener = memberListener;
    }


    @Override
    public void onItemClick(int position, LikePopupHelper.PopupItem item, Object tag) {
        switch (item.getId()) {
            case 3:
                // Only item id 3, the one item the popup adds, does anything; a blank name copies
                // nothing.
                if (StringUtil.isNotBlank(memberListener.member.getNameOnlyQuanNick(memberListener.personActivity.homeId))) {
                    ClipboardUtils.copyToClipboard(memberListener.personActivity, memberListener.member.getNameOnlyQuanNick(memberListener.personActivity.homeId));
                }
                break;
            default:
                break;
        }
    }
}
