/*
 * Handles Vivo push callbacks: a clicked notification opens ArticleAndCommentJumpAct in a new
 * task, and a received registration ID that is not blank becomes the app's push token.
 */
package com.calnonia.socialconnect.pushserver.vivo;

import android.content.Context;
import android.content.Intent;

import account.AccountManager;
import com.calnonia.socialconnect.activity.ArticleAndCommentJumpAct;
import com.calnonia.util.StringUtil;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import logging.Logger;

public class VivoPushMessageReceiver extends OpenClientPushMessageReceiver {

    private static final String PUSH_TAG = "IPC-" + VivoPushMessageReceiver.class.getSimpleName();

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        // The skip content is only logged; the intent carries no extras, so the opened screen gets
        // nothing from the message itself.
        Logger.log(PUSH_TAG, "Vivo 通知点击 msgId " + msg.getMsgId() + " ;customContent=" + msg.getSkipContent());
        Intent intent = new Intent(context,
                ArticleAndCommentJumpAct.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        Logger.log(PUSH_TAG, "Vivo onReceiveRegId regId = " + regId);
        // A blank ID is logged above but never stored, so the previous token stays in use.
        if (StringUtil.isNotBlank(regId)) {
            AccountManager.getInstance().updatePushToken(regId);
        }
    }

}
