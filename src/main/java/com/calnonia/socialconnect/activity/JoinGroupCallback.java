/*
 * Handles the result of loading a newly created group's members. A failed load is retried after
 * 2000 ms on the activity's pollHandler with the same home id and createTime. Once loaded, it
 * posts a join tip listing the other members, closes activities above MainActivity and opens the
 * chat.
 */
package com.calnonia.socialconnect.activity;

import account.AccountManager;

import com.calnonia.core.controller.ActivityStack;
import com.calnonia.plugin.im.ChatLauncher;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;

class JoinGroupCallback implements PrivateQuanController.HomeInfoCallback {
    final FaceToFaceCreateGroupAct act;
    final long createTime;

    final long homeId;

    JoinGroupCallback(FaceToFaceCreateGroupAct act, long createTime, long homeId) {
        this.act= act;
        this.createTime = createTime;
        this.homeId = homeId;
    }


    @Override
    public void onError() {
        act.pollHandler.postDelayed(new RetryJoinTask(this), 2000);
    }

    @Override
    public void onLoaded(VirtualHomeInfo home) {
        //发送进群消息
        ArrayList<VirtualHomeMember> users = new ArrayList<VirtualHomeMember>(home.getMemberList());
        String desc = "你加入了群聊。";
        // Only the current user is excluded from the list below. With members A (the current
        // user), B and C, the result is the base text, the "others" phrase, then "B,C" with the
        // trailing comma removed.
        if (users.size() > 1) {
            desc += "群聊参与人还有：";
        }
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getAccountId() != AccountManager.getInstance().getAccountId()) {
                desc += users.get(i).getName() + ",";
            }
        }
        desc = StringUtil.removeTrailingSuffix(desc, ",");
        ImChatHelper.sendTipMessage(act, home.getId(), desc, createTime);
        act.dismissTipDialogSafely();
        ActivityStack.getInstance().finishAboveTarget(MainActivity.class.getName());
        ChatLauncher.startChatTalk(act, home.getId(), 0);
    }
}
