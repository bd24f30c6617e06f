/*
 * Lets the user pick a recent chat and forward a stored text to it after confirming in a dialog.
 * The text comes from the launch bundle in readArguments. transmitToTarget, called with the chosen
 * model, parses the model's uid into the receiver's account and group and builds an outgoing IM
 * from the current account. It then hands the IM to IMSendManager and closes the screen, or shows
 * an error toast if any step throws.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import account.AccountManager;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImConversationHelper;
import app.im.send.IMSendManager;
import logging.Logger;

public class SelectNearlyIMChatListAct extends SelectTransmitTargetAct{

    /**
     * Starts empty and is replaced by the KEY_CONTENT extra, which is null when the bundle lacks
     * that key.
     */
    private String forwardContent = "";

    @Override
    protected void readArguments(Bundle extraData) {
        forwardContent = extraData.getString("KEY_CONTENT");
        super.readArguments(extraData);
    }

    @Override
    protected void transmitToTarget(AbsModel model) {
        new InputDialog.Builder(activity).setMessage("确定发送给 " + model.getName())
                .setOkButton(new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface dialog, View v) {
                        try {
                            //modelUid格式: 对方账号ID_群组ID[_显示标记]
                            String modelUid = model.getModelUid();
                            // The uid is split on underscores: for "12_34_5" the account is 12,
                            // the group 34 and the delete time 5, while "12_34" gives a delete
                            // time of 0. Fewer than two parts, or a non-numeric part, throws, and
                            // the catch turns that into the error toast.
                            long toAccountId = Long.parseLong(modelUid.split("_")[0]);
                            long toGroupId = Long.parseLong(modelUid.split("_")[1]);
                            int deleteTime = modelUid.split("_").length > 2 ? Integer.parseInt(modelUid.split("_")[2]) : 0;
                            IM forwardStuff = new IM();
                            forwardStuff.setSendToNet(true);
                            forwardStuff.setAccountId(AccountManager.getInstance().getAccountId());
                            forwardStuff.setFromAccount(AccountManager.getInstance().getAccountId());
                            forwardStuff.setImGroupId(toGroupId);
                            forwardStuff.setRoomType(0);
                            forwardStuff.setToAccount(toAccountId);
                            forwardStuff.setFileType(0);
                            forwardStuff.setDate(System.currentTimeMillis());
                            forwardStuff.setMsg(forwardContent);
                            forwardStuff.setShowFlagNew(deleteTime);
                            forwardStuff.setStatus(0);
                            // Comes after every field above, because the fully built message is
                            // what gets passed in to look up or create its thread id.
                            forwardStuff.setGroupId(ImConversationHelper.getOrCreateThreadId(activity, forwardStuff, 0));
                            IMSendManager.getInstance().submit(activity, 6, forwardStuff);
                            // The success toast is shown as soon as submit returns, not after any
                            // delivery result.
                            Logger.showAppToast("发送成功");
                            finish();
                        }catch (Exception e){
                            e.printStackTrace();
                            Logger.showToast(activity,"转发数据异常");
                        }
                    }
                }).create().show();
    }

    @Override
    protected void setupTopbar(Topbar topbar) {
        title = "最近聊天";
        super.setupTopbar(topbar);
    }
}
