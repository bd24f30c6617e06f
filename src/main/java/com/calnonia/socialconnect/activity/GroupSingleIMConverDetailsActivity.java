package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.CloudContact;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImDao;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.util.MessageSummaryHelper;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.SceneController;

import org.json.JSONObject;

import account.AccountManager;

/**
 * 单聊会话详情（route chat_single）。Hooks for variants such as the feedback chat: initArgs for the
 * extras, initChatBar for the bars, onSendMessage/onResendMessage for how a message goes out, and
 * onPermissionResult for permission answers.
 */
public class GroupSingleIMConverDetailsActivity extends FeedHostActivity {

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        initArgs(bundle);
    }

    protected void initArgs(Bundle extras) {
    }

    /**
     * Like the group chat, the chat hears the list refreshes and message events on the EventBus.
     */
    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    @Override
    public void unregisterEvents() {
        eventBus.unregister(this);
    }

    @Override
    protected void onAfterInit() {
        super.onAfterInit();
        initChatBar();
    }

    /**
     * Sets the title from the chat partner; the bottom bar keeps its default setup, except that its
     * multi-select bar offers no 设为精华: a best-IM set belongs to a group or room (homeId), which a
     * 1:1 chat has not.
     */
    public void initChatBar() {
        refreshTitle();
        bottomBar.getCusEditPanel().findViewById(R.id.im_edit_panel_btn_set_best_im).setVisibility(View.GONE);
    }

    /**
     * 对方资料到了，底部栏的名片入口拿它作选名片界面的推荐对象（KEY_EXTRA_1 即本聊天的对方）。
     */
    @Override
    protected void onContactLoaded() {
        bottomBar.setToAccount(contact);
    }

    /**
     * 选名片界面（SelectPersonToRecommendAct）先发名片事件、再发留言事件，toAccountId 是本聊天的对方；
     * 底部栏的收藏入口发 ACTION_IM_GOTO_COLLECTION。
     */
    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        if (intent == null) {
            return;
        }
        if ("SelectPersonToRecommendAct_INTENT_SEND_PERSON_CARD".equals(intent.getAction())
                && intent.getLongExtra("toAccountId", 0) == toAccountId) {
            sendPersonCard((CloudContact) intent.getSerializableExtra("KEY_CONTACT"));
        }
        if ("SelectPersonToRecommendAct_INTENT_SEND_LEAVE_MSG".equals(intent.getAction())) {
            buildTextIm(intent.getStringExtra("KEY_LEAVE_MSG"));
        }
        // 底部栏的收藏：打开我的收藏，选中的一条发给本聊天的对方
        if ("com.calnonia.calendar.ACTION_IM_GOTO_COLLECTION".equals(intent.getAction()) && isTopActivity()) {
            SocialActivityLauncher.openMyCollect(activity, myAccountId, 1, contact);
        }
    }

    /**
     * 名片消息，与群聊的一样：friendcard -> friendProfileSimple，消息体是名片人的账号id。
     */
    private void sendPersonCard(CloudContact contact) {
        IM im = new IM();
        im.setSendToNet(true);
        im.setAccountId(myAccountId);
        im.setFromAccount(myAccountId);
        im.setRoomType(getRoomType());
        im.setShowFlagNew(getTalkChannel());
        im.setToAccount(toAccountId);
        im.setFileType(6);
        im.setDate(System.currentTimeMillis());
        im.setExtJson(personCardJson(contact));
        im.setMsg("" + contact.getAccountId());
        im.setStatus(0);
        im.setGroupId(groupId = getGroupIdForMsg(im));
        sendIm(im);
    }

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResults) {
        return onPermissionResult(requestCode, permissions, grantResults);
    }

    public boolean onPermissionResult(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResults) {
        return super.onRequestPermissionsResult2(requestCode, permissions, grantResults);
    }

    @Override
    protected void sendIm(IM im) {
        onSendMessage(im);
    }

    protected void onSendMessage(IM im) {
        super.sendIm(im);
    }

    @Override
    protected void broadcastMsgAdded(IM im) {
        onResendMessage(im);
    }

    protected void onResendMessage(IM im) {
        super.broadcastMsgAdded(im);
    }

    protected void notifyMessageListChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 单聊的未读场景：single_对方id_频道。
     */
    private String getSceneId() {
        return ImDao.getSingleChatSceneId(toAccountId, getTalkChannel());
    }

    @Override
    protected void onChatResumed() {
        SceneController.getInstance(AccountManager.getInstance().getAccountId()).enter(getSceneId());
    }

    @Override
    protected void onChatPaused() {
        SceneController.getInstance(AccountManager.getInstance().getAccountId()).pause(getSceneId());
    }

    @Override
    protected void clearUnreadState() {
        SceneController.getInstance(AccountManager.getInstance().getAccountId()).leave(getSceneId());
    }

    @Override
    protected void prepareMsg(IM im) {
        attachQuote(im);
    }

    /**
     * 位置卡片：消息体是含 lat、lng、location 的 JSON，解析不了就不处理。
     */
    @Override
    protected void onCardMsgClick(IM m) {
        try {
            JSONObject obj = new JSONObject(m.getMsg());
            SocialActivityLauncher.checkLocationSupport(activity, obj.optString("location"), obj.optDouble("lat"), obj.optDouble("lng"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 聊天记录消息（合并转发）：记录列表从 MessageSummaryHelper 取这条消息的 extJson，from 11 表示来自消息。
     */
    @Override
    protected void onRecordMsgClick(IM im) {
        try {
            MessageSummaryHelper.setPendingJson(new JSONObject(im.getExtJson()));
            ActivityLauncher.startActivityWithAnim(activity, new Intent(activity, RecordSetListAct.class).putExtra("from", 11));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 右上角设置：对方的单聊设置（免打扰、置顶、背景、清空记录）。
     */
    @Override
    protected void onTopbarSettingClick() {
        Intent intent = new Intent(activity, SingleIMSettingAct.class);
        intent.putExtra("ARG_TOACCOUNT_ID", toAccountId);
        intent.putExtra("talkChannel", getTalkChannel());
        ActivityLauncher.startActivityWithAnim(activity, intent);
    }

    @Override
    protected Class getTransmitActivityClass() {
        return SelectTransmitTargetAct.class;
    }

    /**
     * 单聊不登记 TimerManager 倒计时（群聊用它做发言频率和禁言计时），没有要处理的。
     */
    @Override
    public void onTick(String key, long time) {
    }
}
