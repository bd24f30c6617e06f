/*
 * Checks a room's settings before inviting one contact as a guest, and decides whether the invite
 * can go out directly or needs a written reason. On success it reads the room info and compares
 * the privacy and approval flags with the current user's role. If a reason is needed, it shows an
 * input dialog whose send and dismiss listeners hold this callback. Otherwise it sends the room
 * invite directly through InviteResultCallback.
 */
package com.calnonia.socialconnect.activity;

import android.widget.Toast;

import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import account.AccountManager;

import org.json.JSONObject;

class GuestInviteCheckCallback extends ImRequest.ImCallback {
    /**
     * The activity and the target account id are kept so that the dialog listeners and the result
     * callback can reach them.
     */
    final ValraLiaInviteGuestFromLocalContactActivity activity;
    final String accountId;

    GuestInviteCheckCallback(ValraLiaInviteGuestFromLocalContactActivity activity, String accountId) {
        this.activity = activity;

        this.accountId = accountId;
    }

    @Override
    public void onError(Object payload, String errmsg) {
        // Closes the wait dialog opened by inviteByAccountId before the error is shown.
        activity.dismissTipDialogSafely();
        Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object payload, JSONObject jresult) {
        VirtualHomeInfo info = new VirtualHomeInfo(jresult);

        int approvalFlag = info.getApprovalFlag();
        long creatorAid = info.getCreatorAid();
        long aid = AccountManager.getInstance().getAccountId();
        boolean isCreator = creatorAid == aid;
        boolean isAdmin = info.getHomePerson().getRealTitle() <= 2; // 是否是管理员

        // Privacy 0 lets any member whose title is 2 or lower invite freely; any other privacy
        // value lets only the creator do so. Example: privacy 1, with a user who is an admin but
        // not the creator, gives false.
        boolean canInviteFollow = info.getPrivacy() == 0 ? isAdmin : isCreator;

        // The reason dialog appears only when the user lacks that right and the approval flag is
        // 0. Any other flag sends the invite directly.
        if (!canInviteFollow && approvalFlag == 0) {
            // 需要填写邀请理由
            activity.dismissTipDialogSafely();

            String title = info.getPrivacy() == 0 ? "厅主或管理员已启用“邀请厅宾确认”，邀请好友进入客厅需向厅主和管理员描述理由。" : "群主已启用“群邀请确认”，邀请好友进群需向群主描述原因。";

            InputDialog dialog = new InputDialog.Builder(activity)
                    .setMessage(title)
                    .setEditVisible(true)
                    .setOkButton("发送", new InviteSendClickListener(this))
                    .create();

            dialog.setDismissListener(new InviteDialogDismissListener(this, dialog));
            dialog.show();

        } else {
            ContactHelper.sendRoomInvite(activity.homeId, accountId, new InviteResultCallback(this));
        }


    }


}
