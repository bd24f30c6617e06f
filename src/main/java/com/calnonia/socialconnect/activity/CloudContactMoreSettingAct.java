/*
 * Shows and edits per-contact privacy, batch-message and friendship settings for one contact,
 * which it looks up in the entity cache by the "accountId" extra. readIntentExtras loads the
 * contact, and initViews binds the setting bars, links dependent check boxes and fills them
 * through loadSettingStates. Each toggle goes through onCheckChanged, which applies the check box
 * links, sends one ContactHelper request and passes a BarSettingCallback that writes the new flag
 * into the contact on success or flips the bar back on failure. Several bars show their flag
 * inverted (checked when it is 0), and two pairs of bars share a single flag. Deleting a friend
 * goes through a confirm dialog and, on success, clears local chat state and closes the screen.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.SwitchButton;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.controller.PersonTagStateController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.CheckBoxLinkController;
import com.calnonia.util.ContactRemarkCache;

import org.json.JSONObject;

import logging.Logger;

public class CloudContactMoreSettingAct extends AbsBaseActivity implements
        CusSettingBar.CheckChangeListener, View.OnClickListener {

    /**
     * Contact id taken from the "accountId" extra; 0 when the extra is missing.
     */
    private long accountId;

    /**
     * Contact being edited; loadSettingStates reads every check state from it, and
     * BarSettingCallback updates its flags only after the server confirms a change.
     */
    private CloudContact contact;

    private CusSettingBar dontSeeWhoBar;
    private CusSettingBar dontSeeWhosMoreBar;
    private CusSettingBar notAllowSeeMeBar;
    private CusSettingBar notAllowSeeMyMoreBar;
    private CusSettingBar dontLetMyMoreSeeWhoBar;
    private CusSettingBar dontLetMyMoreSeeWhosMoreBar;
    private CusSettingBar notAllowWhosMoreSeeMeBar;
    private CusSettingBar notAllowWhosMoreSeeMyMoreBar;
    private CusSettingBar friendRemarkBar;
    private CusSettingBar addOftenFriendBar;
    private CusSettingBar notAllowAddTagBar;
    private CusSettingBar reportBar;
    private View deleteFriendFrame;
    private CusSettingBar strangerNoSeeBar;//陌生人不让我看
    private CusSettingBar strangerNotAllowSeeBar;//陌生人不让ta 看到我
    private View batchImFrame;
    private CusSettingBar notReceiveBatchImBar;
    private CusSettingBar specialNotifyBatchImBar;
    private View strangerFrame;
    private View friendFrame;
    /**
     * Rules that let one check box change drive another; built in linkCheckBoxes and fired from
     * onCheckChanged before each request.
     */
    private CheckBoxLinkController linkController;

    /**
     * A getFriendFlag of 1 shows the friend frame and the delete entry; any other value shows the
     * stranger frame and hides delete.
     */
    private void refreshFriendVisibility() {
        if (contact.getFriendFlag() == 1) {
            friendFrame.setVisibility(View.VISIBLE);
            strangerFrame.setVisibility(View.GONE);
            deleteFriendFrame.setVisibility(View.VISIBLE);
        } else {
            friendFrame.setVisibility(View.GONE);
            strangerFrame.setVisibility(View.VISIBLE);
            deleteFriendFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Each addLink pairs a source check box and state with a target check box, state and bar. The
     * first two links pair notReceiveBatchImBar ON with specialNotifyBatchImBar OFF and the
     * reverse, so the two batch-message options exclude each other. In each of the other three
     * pairs, the base bar going OFF is paired with its "More" bar going OFF, and the "More" bar
     * going ON is paired with the base bar going ON.
     */
    private void linkCheckBoxes() {
        linkController =
                CheckBoxLinkController.newInstance()
                        .addLink(notReceiveBatchImBar.getCheckBox(), CheckBoxLinkController.LinkOperation.ON, specialNotifyBatchImBar.getCheckBox(), CheckBoxLinkController.LinkOperation.OFF, specialNotifyBatchImBar)
                        .addLink(specialNotifyBatchImBar.getCheckBox(), CheckBoxLinkController.LinkOperation.ON, notReceiveBatchImBar.getCheckBox(), CheckBoxLinkController.LinkOperation.OFF, notReceiveBatchImBar)
                        .addLink(notAllowSeeMeBar.getCheckBox(), CheckBoxLinkController.LinkOperation.OFF, notAllowSeeMyMoreBar.getCheckBox(), CheckBoxLinkController.LinkOperation.OFF, notAllowSeeMyMoreBar)
                        .addLink(notAllowSeeMyMoreBar.getCheckBox(), CheckBoxLinkController.LinkOperation.ON, notAllowSeeMeBar.getCheckBox(), CheckBoxLinkController.LinkOperation.ON, notAllowSeeMeBar)
                        .addLink(dontLetMyMoreSeeWhoBar.getCheckBox(), CheckBoxLinkController.LinkOperation.OFF, dontLetMyMoreSeeWhosMoreBar.getCheckBox(), CheckBoxLinkController.LinkOperation.OFF, dontLetMyMoreSeeWhosMoreBar)
                        .addLink(dontLetMyMoreSeeWhosMoreBar.getCheckBox(), CheckBoxLinkController.LinkOperation.ON, dontLetMyMoreSeeWhoBar.getCheckBox(), CheckBoxLinkController.LinkOperation.ON, dontLetMyMoreSeeWhoBar)
                        .addLink(notAllowWhosMoreSeeMeBar.getCheckBox(), CheckBoxLinkController.LinkOperation.OFF, notAllowWhosMoreSeeMyMoreBar.getCheckBox(), CheckBoxLinkController.LinkOperation.OFF, notAllowWhosMoreSeeMyMoreBar)
                        .addLink(notAllowWhosMoreSeeMyMoreBar.getCheckBox(), CheckBoxLinkController.LinkOperation.ON, notAllowWhosMoreSeeMeBar.getCheckBox(), CheckBoxLinkController.LinkOperation.ON, notAllowWhosMoreSeeMeBar);
    }


    private void initTopbar() {
        Topbar topbar = (Topbar) findViewById(R.id.topbar);
        // Sets only the title; the right side gets 0 and a null listener.
        topbar.setTitleAndRightListener("设置", 0, null);
    }

    /**
     * Uses contact throughout, so readIntentExtras must already have set it; views are bound
     * before linkCheckBoxes, refreshFriendVisibility and loadSettingStates read them.
     */
    @Override
    protected void initViews(View rootView) {
        initTopbar();
        deleteFriendFrame = findViewById(R.id.delete_friend_frame);
        deleteFriendFrame.setOnClickListener(this);
        dontSeeWhoBar = (CusSettingBar) findViewById(R.id.dontSeeWhoBar);
        dontSeeWhosMoreBar = (CusSettingBar) findViewById(R.id.dontSeeWhosMoreBar);
        notAllowSeeMeBar = (CusSettingBar) findViewById(R.id.notAllowSeeMeBar);
        notAllowSeeMyMoreBar = (CusSettingBar) findViewById(R.id.notAllowSeeMyMoreBar);
        dontLetMyMoreSeeWhoBar = (CusSettingBar) findViewById(R.id.dontLetMyMoreSeeWhoBar);
        dontLetMyMoreSeeWhosMoreBar = (CusSettingBar) findViewById(R.id.dontLetMyMoreSeeWhosMoreBar);
        notAllowWhosMoreSeeMeBar = (CusSettingBar) findViewById(R.id.notAllowWhosMoreSeeMeBar);
        notAllowWhosMoreSeeMyMoreBar = (CusSettingBar) findViewById(R.id.notAllowWhosMoreSeeMyMoreBar);
        friendRemarkBar = (CusSettingBar) findViewById(R.id.friend_remark_and_tag);
        addOftenFriendBar = (CusSettingBar) findViewById(R.id.add_often_friend);
        notAllowAddTagBar = (CusSettingBar) findViewById(R.id.notAllowAddTagBar);
        reportBar = (CusSettingBar) findViewById(R.id.report);
        strangerNoSeeBar = (CusSettingBar) findViewById(R.id.stranger_no_see_ta);
        strangerNotAllowSeeBar = (CusSettingBar) findViewById(R.id.stranger_not_allow_see_me);

        batchImFrame = findViewById(R.id.batch_im_frame);
        notReceiveBatchImBar = (CusSettingBar) findViewById(R.id.not_receive_batch_im);
        specialNotifyBatchImBar = (CusSettingBar) findViewById(R.id.special_notify_batch_im);

        strangerFrame = findViewById(R.id.stranger_frame);
        friendFrame = findViewById(R.id.friend_frame);


        // Every toggle bar, including the stranger and batch ones below, reports to
        // onCheckChanged; the remark and report bars use onClick instead.
        dontSeeWhoBar.setCheckBoxStateChangeListener(this);
        dontSeeWhosMoreBar.setCheckBoxStateChangeListener(this);
        notAllowSeeMeBar.setCheckBoxStateChangeListener(this);
        notAllowSeeMyMoreBar.setCheckBoxStateChangeListener(this);
        dontLetMyMoreSeeWhoBar.setCheckBoxStateChangeListener(this);
        dontLetMyMoreSeeWhosMoreBar.setCheckBoxStateChangeListener(this);
        notAllowWhosMoreSeeMeBar.setCheckBoxStateChangeListener(this);
        notAllowWhosMoreSeeMyMoreBar.setCheckBoxStateChangeListener(this);
        friendRemarkBar.setOnClickListener(this);
        reportBar.setOnClickListener(this);

        addOftenFriendBar.setCheckBoxStateChangeListener(this);
        notAllowAddTagBar.setCheckBoxStateChangeListener(this);
        strangerNoSeeBar.setCheckBoxStateChangeListener(this);
        strangerNotAllowSeeBar.setCheckBoxStateChangeListener(this);
        notReceiveBatchImBar.setCheckBoxStateChangeListener(this);
        specialNotifyBatchImBar.setCheckBoxStateChangeListener(this);
        // linkController must exist before any toggle, because onCheckChanged calls trigger on it
        // unconditionally.
        linkCheckBoxes();

        refreshFriendVisibility();
        loadSettingStates();
    }

    /**
     * Only the OK button is wired; the friend id is passed to deleteFriend as a decimal string.
     */
    private void showDeleteFriendDialog() {
        new InputDialog.Builder(activity).setMessage("确认删除好友？").setOkButton(new InputDialog.Builder.OnButtonClickListener() {
            @Override
            public void onClick4(DialogInterface dialog, View view) {
                ContactHelper.deleteFriend("" + contact.getAccountId(), new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object o, String paramString) {
                        // On failure the server message is toasted and the screen stays open with
                        // nothing cleared.
                        showToast(paramString);
                    }

                    @Override
                    public void onSuccess(Object o, JSONObject paramJSONObject) {
                        // Posts the deletion on the event bus with the id under "aid".
                        Intent intent = new Intent("com.calnonia.action.ACTION_DELETE_FRIEND");
                        intent.putExtra("aid", contact.getAccountId());
                        eventBus.post(intent);
                        // Drops the cached remark for this id by setting it to null.
                        ContactRemarkCache.getInstance().setRemarkValue(contact.getAccountId(), null);
                        // Chat records and the conversation go first; the unread count for this
                        // contact must be zeroed before recountUnread, or the recomputed total
                        // would still include it.
                        ImChatHelper.clearChatRecords(activity, contact.getAccountId(), 1);
                        ImChatHelper.removeConversation(activity,
                                contact.getAccountId());
                        //清零此次聊天数量
                        GroupApplication.getInstance().getMessageCounter().clearImUnreadCount(
                                activity,
                                contact.getAccountId(),
                                0L, 0);
                        //重新计算全部剩余unreadcount
                        GroupApplication.getInstance().recountUnread();
                        // A second event carries the id under "rids"; then person tags are told to
                        // refresh and this screen finishes.
                        Intent i = new Intent(
                                "com.calnonia.lx.help.group.ACTION_FINISH_ALL_IM_RELATION_ACT");
                        i.putExtra("rids", contact.getAccountId());
                        eventBus.post(i);
                        PersonTagStateController.getInstance().postUpdateEvent();
                        finish();
                    }
                });
            }
        }).create().show();
    }

    /**
     * Plain bars are checked when their flag is 1, while bars such as dontSeeWhoBar are checked
     * when it is 0. For example, getNoSeeRmsgFlag of 1 checks strangerNoSeeBar and unchecks
     * dontSeeWhoBar. This also reruns on a remark update event.
     */
    private void loadSettingStates() {
        addOftenFriendBar.setCheckBoxState(contact.getOftenFriendFlag() == 1);
        friendRemarkBar.setTailText(contact.getRemark());
        // The batch-message options appear only when getMinDepth(0) returns 1.
        batchImFrame.setVisibility(contact.getMinDepth(0) == 1 ? View.VISIBLE : View.GONE);
        notReceiveBatchImBar.setCheckBoxState(contact.getUnReceiveBatchImFlag() == 1);
        specialNotifyBatchImBar.setCheckBoxState(contact.getNotifiBatchImFlag() == 1);

        strangerNoSeeBar.setCheckBoxState(contact.getNoSeeRmsgFlag() == 1);
        dontSeeWhoBar.setCheckBoxState(contact.getNoSeeRmsgFlag() == 0);
        dontSeeWhosMoreBar.setCheckBoxState(contact.getNoSeeMoreRmsgFlag() == 0);
        notAllowAddTagBar.setCheckBoxState(contact.getNoStickerFlag() == 1);

        dontLetMyMoreSeeWhoBar.setCheckBoxState(contact.getNoSeeRmsgToMoreFlag() == 0);
        dontLetMyMoreSeeWhosMoreBar.setCheckBoxState(contact.getNoSeeMoreRmsgToMoreFlag() == 0);

        strangerNotAllowSeeBar.setCheckBoxState(contact.getBeDisShowRmsgFlag() == 1);

        notAllowSeeMeBar.setCheckBoxState(contact.getBeDisShowRmsgFlag() == 0);
        notAllowSeeMyMoreBar.setCheckBoxState(contact.getBeDisShowMoreRmsgFlag() == 0);

        notAllowWhosMoreSeeMeBar.setCheckBoxState(contact.getBeDisShowRmsgToMoreFlag() == 0);
        notAllowWhosMoreSeeMyMoreBar.setCheckBoxState(contact.getBeDisShowMoreRmsgToMoreFlag() == 0);
    }

    /**
     * One instance per toggle carries the bar and its new state into the asynchronous reply;
     * setBar and setChecked are called before the request is sent.
     */
    private class BarSettingCallback extends ImRequest.ImCallback {
        private CusSettingBar bar;
        private boolean checked;

        @Override
        public void onFailure(Object o, String paramString) {
            // Restores the bar's pre-toggle state; contact is left unchanged, so it still matches
            // the server.
            Logger.logError(paramString);
            bar.setCheckBoxState(!checked);
        }

        @Override
        public void onSuccess(Object o, JSONObject paramJSON) {
            // Stores the value onCheckChanged sent, with the same polarity for each bar. For
            // example, checking dontSeeWhoBar sent NoSeeRmsgFlag 0, so 0 is stored, and
            // loadSettingStates then shows that bar checked again.
            if (bar == specialNotifyBatchImBar)
                contact.setNotifiBatchImFlag(checked ? 1 : 0);
            if (bar == notReceiveBatchImBar)
                contact.setUnReceiveBatchImFlag(checked ? 1 : 0);
            if (bar == strangerNoSeeBar)
                contact.setNoSeeRmsgFlag(checked ? 1 : 0);
            if (bar == dontSeeWhoBar)
                contact.setNoSeeRmsgFlag(checked ? 0 : 1);

            if (bar == notAllowAddTagBar)
                contact.setNoStickerFlag(checked ? 1 : 0);
            if (bar == dontSeeWhosMoreBar)
                contact.setNoSeeMoreRmsgFlag(checked ? 0 : 1);

            if (bar == strangerNotAllowSeeBar)
                contact.setBeDisShowRmsgFlag(checked ? 1 : 0);
            if (bar == notAllowSeeMeBar)
                contact.setBeDisShowRmsgFlag(checked ? 0 : 1);
            if (bar == notAllowSeeMyMoreBar)
                contact.setBeDisShowMoreRmsgFlag(checked ? 0 : 1);

            if (bar == dontLetMyMoreSeeWhoBar)
                contact.setNoSeeRmsgToMoreFlag(checked ? 0 : 1);
            if (bar == dontLetMyMoreSeeWhosMoreBar)
                contact.setNoSeeMoreRmsgToMoreFlag(checked ? 0 : 1);

            if (bar == notAllowWhosMoreSeeMeBar)
                contact.setBeDisShowRmsgToMoreFlag(checked ? 0 : 1);
            if (bar == notAllowWhosMoreSeeMyMoreBar)
                contact.setBeDisShowMoreRmsgToMoreFlag(checked ? 0 : 1);
            if (bar == addOftenFriendBar)
                contact.setOftenFriendFlag(checked ? 1 : 0);
        }

        public void setBar(CusSettingBar bar) {
            this.bar = bar;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * When the bundle is present, the contact is looked up in EntityCacheController by id, and the
     * screen closes at once if nothing is cached.
     */
    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        if (bundle != null) {
            accountId = bundle.getLong("accountId", 0);
            contact = EntityCacheController.getInstance().getCachedModel(CloudContact.class, accountId);
            if (contact == null) {
                forceFinish();
                return;
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_cloud_contact_more_setting;
    }

    /**
     * Separate checks rather than else-if; a view matches at most one of them.
     */
    @Override
    public void onClick(View view) {
        if (view == friendRemarkBar) {
            WidgetUtil.openRemark(activity, contact);
        }
        if (view == deleteFriendFrame) {
            showDeleteFriendDialog();
        }
        if (view == reportBar) {
            WidgetUtil.reportContact(activity, contact);
        }
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    /**
     * A remark change reloads every bar state, which also refreshes the remark shown as
     * friendRemarkBar's tail text.
     */
    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        if ("com.calnonia.lx.help.group.ACTION_UPDATE_PERSON_REMARK".equals(intent.getAction())) {
            loadSettingStates();
        }
    }

    /**
     * Registration here pairs with the unregister in onReleased; onEventMainThread receives events
     * only in between.
     */
    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    /**
     * Check box links are applied first, then the one request matching the bar is sent. Inverted
     * bars send checked ? 0 : 1, so checking notAllowSeeMeBar sends BeDisShowRmsgFlag 0, while
     * checking strangerNotAllowSeeBar sends the same flag as 1.
     */
    @Override
    public void onCheckChanged(CusSettingBar style, SwitchButton checkBox, boolean checked) {
        linkController.trigger(checkBox, checked ? CheckBoxLinkController.LinkOperation.ON : CheckBoxLinkController.LinkOperation.OFF);
        BarSettingCallback callback = new BarSettingCallback();
        callback.setBar(style);
        callback.setChecked(checked);
        if (style == notReceiveBatchImBar)
            ContactHelper.setUnReceiveBatchImFlag(contact.getAccountId(), checked ? 1 : 0, callback);

        if (style == specialNotifyBatchImBar)
            ContactHelper.setNotifiBatchImFlag(contact.getAccountId(), checked ? 1 : 0, callback);

        if (style == strangerNoSeeBar)
            ContactHelper.setNoSeeRmsgFlag(contact.getAccountId(), checked ? 1 : 0, callback);

        if (style == strangerNotAllowSeeBar)//陌生人不让ta 看到我
            ContactHelper.setBeDisShowRmsgFlag(contact.getAccountId(), checked ? 1 : 0, callback);

        if (style == dontSeeWhoBar)
            ContactHelper.setNoSeeRmsgFlag(contact.getAccountId(), checked ? 0 : 1, callback);

        if (style == notAllowAddTagBar)
            ContactHelper.setNoStickerFlag(contact.getAccountId(), checked ? 1 : 0, callback);

        if (style == dontSeeWhosMoreBar)
            ContactHelper.setNoSeeMoreRmsgFlag(contact.getAccountId(), checked ? 0 : 1, callback);

        if (style == notAllowSeeMeBar)
            ContactHelper.setBeDisShowRmsgFlag(contact.getAccountId(), checked ? 0 : 1, callback);

        if (style == notAllowSeeMyMoreBar)
            ContactHelper.setBeDisShowMoreRmsgFlag(contact.getAccountId(), checked ? 0 : 1, callback);

        if (style == dontLetMyMoreSeeWhoBar)
            ContactHelper.setNoSeeRmsgToMoreFlag(contact.getAccountId(), checked ? 0 : 1, callback);

        if (style == dontLetMyMoreSeeWhosMoreBar)
            ContactHelper.setNoSeeMoreRmsgToMoreFlag(contact.getAccountId(), checked ? 0 : 1, callback);

        if (style == notAllowWhosMoreSeeMeBar)
            ContactHelper.setBeDisShowRmsgToMoreFlag(contact.getAccountId(), checked ? 0 : 1, callback);

        if (style == notAllowWhosMoreSeeMyMoreBar)
            ContactHelper.setBeDisShowMoreRmsgToMoreFlag(contact.getAccountId(), checked ? 0 : 1, callback);

        // This setter takes the boolean directly instead of a 0/1 value.
        if (style == addOftenFriendBar)
            ContactHelper.setOftenFriendFlag(contact.getAccountId(), checked, callback);
    }
}
