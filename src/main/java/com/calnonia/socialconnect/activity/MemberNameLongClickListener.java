/*
 * Long-press handler that opens a one-item "复制" popup for a member name on FriendDetailsActivity.
 * It hands item clicks to MemberNameCopyListener, which reads the member and the activity through
 * this object's fields.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.core.widget.view.RecordTouchEventRelativeLayout;
import com.calnonia.socialconnect.model.VirtualHomeMember;

class MemberNameLongClickListener implements View.OnLongClickListener {
    final FriendDetailsActivity activity;
    final VirtualHomeMember member;

    MemberNameLongClickListener(FriendDetailsActivity activity, VirtualHomeMember member) {
        this.activity = activity;
        this.member = member;
    }

    @Override
    public boolean onLongClick(View v) {
        // The popup is anchored on nicknameText but tagged with groupNicknameText. The offset is
        // the last recorded raw touch point.
        LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(activity.nicknameText);
        builder.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY());
        builder.setTag(activity.groupNicknameText);
        builder.setItemClickListener(new MemberNameCopyListener(this));
        builder.addItemArray(new LikePopupHelper.PopupItem(3, "复制"));
        builder.show();
        // Returning true consumes the long-press, so no click fires after it.
        return true;
    }
}
