/*
 * Reuses the group notice editor to edit the group's description. The sender area is hidden, the
 * initial text comes from the group's description, and publishing sends the text to
 * updateGroupDescription. On success the local homeInfo copy is updated, an update Intent is
 * posted on the event bus and the screen closes. On failure the error is logged, the dialog is
 * dismissed and the editor stays open.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.calnonia.plugin.im.ImRequest.ImCallback;
import com.calnonia.socialconnect.helper.ContactHelper;

import logging.Logger;

import org.json.JSONObject;

public class GroupIntroduceEditAndPublishAct extends GroupNoticeEditAndPublishAct{
    @Override
    protected void bindSenderInfo() {
        senderFrame.setVisibility(View.GONE);
    }

    @Override
    protected String getNoticeText() {
        return homeInfo.getDes();
    }

    @Override
    protected String getNoticeWord() {
        return "介绍";
    }

    @Override
    protected void publishNotice(final String content) {
        showWaitDialog();
        ContactHelper.updateGroupDescription(homeInfo.getId(), content, new ImCallback() {
            @Override
            public void onFailure(Object returnFlag, String errMsg) {
                Logger.log(errMsg);
                dismissTipDialogSafely();
            }

            @Override
            public void onSuccess(Object returnFlag, JSONObject data) {
                if(!TextUtils.isEmpty(content)) {
                    Logger.log("已修改");
                }
                // 更新本地数据
                homeInfo.setDes(content);
                // Subscribers on the event bus receive this Intent, carrying the group-info update
                // action, after the local copy has changed.
                Intent intent =new Intent("com.calnonia.help.action.update.group.info");
                eventBus.post(intent);
                dismissTipDialogSafely();
                finish();
            }
        });
    }

    @Override
    protected void confirmPublish(String noticeContent) {
        // Publishes the entered text directly, with no extra step before the request.
        publishNotice(noticeContent);
    }

    @Override
    protected void updateEditState() {
        super.updateEditState();
        // Hidden again after the parent updates the edit state, so the sender area stays hidden in
        // every state.
        senderFrame.setVisibility(View.GONE);
    }
}
