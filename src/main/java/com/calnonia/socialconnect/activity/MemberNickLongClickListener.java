/*
 * Long-press handler for FriendButtonActivity's group nickname row, attached in refreshGroupName's
 * synchronous lookup path. It opens a one-item "复制" popup and hands item clicks to
 * MemberNickCopyListener.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.core.widget.view.RecordTouchEventRelativeLayout;
import com.calnonia.socialconnect.model.VirtualHomeMember;

class MemberNickLongClickListener implements View.OnLongClickListener {
    final FriendButtonActivity activity;
    final VirtualHomeMember member;

    MemberNickLongClickListener(FriendButtonActivity activity, VirtualHomeMember member) {
        this.activity = activity;
        this.member = member;
    }

    @Override
    public boolean onLongClick(View v) {
        // Reads the package-private groupNameView, using it both as the anchor and as the tag.
        LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(activity.groupNameView);
        builder.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY());
        builder.setTag(activity.groupNameView);
        builder.setItemClickListener(new MemberNickCopyListener(this));
        builder.addItemArray(new LikePopupHelper.PopupItem(3, "复制"));
        builder.show();
        // Returning true consumes the long-press, so no click fires after it.
        return true;
    }
}
