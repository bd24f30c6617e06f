/*
 * Handles a long press by opening a one-item popup anchored on the activity's groupNameView at the
 * last recorded raw touch point; choosing the item is routed to a CopyMenuListener that reads this
 * listener's member and activity.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.core.widget.view.RecordTouchEventRelativeLayout;
import com.calnonia.socialconnect.model.VirtualHomeMember;

class MemberLongClickListener implements View.OnLongClickListener {
    final PersonInfoActivity personActivity;
    final VirtualHomeMember member;

    MemberLongClickListener(PersonInfoActivity personActivity, VirtualHomeMember member) {
        this.personActivity = personActivity;
        this.member = member;
    }

    @Override
    public boolean onLongClick(View v) {
        LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(personActivity.groupNameView);
        builder.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY())
                .setTag(personActivity.groupNameView)
                .setItemClickListener(new CopyMenuListener(this));
        // Id 3 must match the case handled in CopyMenuListener.
        builder.addItemArray(new LikePopupHelper.PopupItem(3, "复制"));
        builder.show();
        // Returning true consumes the long press.
        return true;
    }
}
