/*
 * Lists local contacts so the user can invite them into a room, either as guests or as followers,
 * depending on the forGuest extra. When guests are being invited, clicking a contact that has a
 * cloud account starts a check of the room's settings through GuestInviteCheckCallback, unless
 * that account is already a member. Other clicks open an SMS composer with a prefilled invitation
 * and link. The activity registers on the event bus in initLayout and unregisters in onReleased.
 * While registered, it reloads the adapter's room data whenever a group-info update for its room
 * arrives.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.calnonia.core.model.BaseContact;
import com.calnonia.core.model.Contact;
import com.calnonia.core.widget.adapter.NormalPersonAdapter;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.adapter.GroupRecommendPersonAdapter;
import com.calnonia.socialconnect.adapter.ValraLiaInviteGuestLocalContactAdapter;
import com.calnonia.socialconnect.helper.ContactApplyHelper;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.JsonReflector;
import account.AccountManager;
import logging.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

public class ValraLiaInviteGuestFromLocalContactActivity extends GroupLocalContactActivity {
    /**
     * Package-private so the invite callbacks can read the room id.
     */
    long homeId;
    /**
     * Link placed at the end of the SMS invitation text.
     */
    private String url;
    private boolean forGuest = true; // true邀请成为厅宾，false邀请关注客厅

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        // A null bundle leaves homeId at 0, url null and forGuest true.
        if (bundle != null) {
            homeId = bundle.getLong("homeId");
            url = bundle.getString("url") ;
            forGuest = bundle.getBoolean("forGuest", true);

        }
    }

    @Override
    protected NormalPersonAdapter createAdapter() {
        ArrayList dataList = getDataList();
        // Falls back to an empty list so the adapter never receives null.
        if (dataList == null) {
            dataList = new ArrayList();
        }
        return new ValraLiaInviteGuestLocalContactAdapter(activity, dataList);
    }

    @Override
    protected void setupAdapter() {
        super.setupAdapter();
        ((ValraLiaInviteGuestLocalContactAdapter) adapter).loadRoom(homeId);
    }

    @Override
    protected void initTopbar(Topbar topbar) {
        super.initTopbar(topbar);
        topbar.setSlotVisible(4, false);
    }

    // ==================== EventBus ====================

    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        String action = intent.getAction();
        if ("com.calnonia.help.action.update.group.info".equals(action)) {
            long tRoomId = intent.getLongExtra("roomId", 0L);
            // A missing roomId extra reads as 0, which matches only when homeId is also 0.
            if (tRoomId == homeId) {
                ((ValraLiaInviteGuestLocalContactAdapter) this.adapter).loadRoom(tRoomId);
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void setupAdapterListener() {
        // 邀请厅宾时，云联系人直接邀请；其余情况发短信邀请
        ((ValraLiaInviteGuestLocalContactAdapter) adapter).setClickCallback(new GroupRecommendPersonAdapter.ContactClickCallback() {
            @Override
            public boolean interceptContactClick(BaseContact baseContact) {
                return false;
            }

            @Override
            public void onContactClick(BaseContact baseContact) {

                Contact contact = (Contact) baseContact;
                if (contact.getCloudContact() != null && forGuest) {
                    // A contact who is already a member is ignored silently, with no dialog or
                    // message.
                    if (!((ValraLiaInviteGuestLocalContactAdapter) adapter).isMemberAccount(contact.getCloudContact().getAccountId())) {
                        inviteByAccountId(baseContact.getAccountId());
                    }
                } else {
                    // 提示发短信
                    BaseContact localContact = contact.getLocalContact();
                    // Without a local contact the recipient is left empty, so the user picks a
                    // number in the SMS app.
                    Uri smsToUri = Uri.parse("smsto:" + (localContact == null ? "" : localContact.getMobile()));
                    Intent i = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    String format = forGuest ? "【友接接】%s邀请你成为【%s的客厅】的厅宾，成为厅宾后可在客厅畅聊，有众多粉丝围观，点击链接即可成为厅宾，链接地址：%s"
                            : "【友接接】%s邀请你关注【%s的客厅】，成为粉丝后可围观大咖们的精彩内容，点击链接即可关注客厅，链接地址：%s";

                    // Fills the template in order: the current user's name, the room name, then
                    // the invite link.
                    String msg = String.format(format,
                            AccountManager.getInstance().getUserName(),
                            ((ValraLiaInviteGuestLocalContactAdapter) adapter).getRoomInfo().getName(),
                            url);
                    i.putExtra("sms_body", msg);
                    startActivity(i);
                }
            }
        });
    }

    /**
     * Converts the id to a string for the request helpers. The wait dialog shown here is closed by
     * whichever callback handles the outcome.
     */
    private void inviteByAccountId(long accountId) {
        // 检测房间设置
        String accountId2 = accountId + "";
        showWaitDialog();
        ContactHelper.fetchHomeDetail(homeId, new GuestInviteCheckCallback(this, accountId2));
    }

    /**
     * Called from the reason dialog's send button. It submits an invite application carrying the
     * typed reason, for a room that requires approval.
     */
    final void sendInviteRequest(String accountId, String des) {
        showWaitDialog();
        ContactApplyHelper.sendInviteApply(homeId, accountId, des, new ImRequest.ImCallback() {
            @Override
            public void onError(Object payload, String errmsg) {
                dismissTipDialogSafely();
                Logger.log(errmsg);
            }

            @Override
            public void onResult(Object payload, String errmsg, String result) {
                dismissTipDialogSafely();
                Integer code = JsonReflector.parseField(result, "code", Integer.class);
                // A null code, when "code" is missing from the result, is treated as a failure.
                if (code != null && code == 1) {
                    Logger.log("申请成功");
                    // Posts a note into the room's chat saying the guest invitation went to the
                    // host and awaits confirmation.
                    ImChatHelper.sendMessage(activity,
                            homeId,
                            "厅宾邀请已发给厅主，请等待厅主确认",
                            System.currentTimeMillis()
                    );
                } else {
                    Logger.log(errmsg);
                }
            }

            @Override
            public void onSuccess(Object payload, JSONObject jresult) {
                dismissTipDialogSafely();
                Logger.log("申请成功");
                // Only this success path closes the screen. The onResult and onError paths keep it
                // open.
                finish();
            }
        });
    }

    /**
     * Empty override: requests from the base class to enable or disable the top bar have no effect
     * here.
     */
    @Override
    protected void setTopbarEnabled(boolean enabled) {
    }

}
