/*
 * Receives Oppo push callbacks for command, app and data messages and hands each one to the
 * superclass handler. Apart from reading the content of app and data messages, it does no
 * processing of its own.
 */
package com.calnonia.socialconnect.pushserver.oppo;

import com.heytap.msp.push.mode.AppMessage;
import com.heytap.msp.push.mode.CommandMessage;
import com.heytap.msp.push.mode.SptDataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

import android.content.Context;


public class OppoPushMessageService extends CompatibleDataMessageCallbackService {
    private static final String PUSH_TAG = "IPC-"
            + OppoPushMessageService.class.getSimpleName();

    @Override
    //此方法是用来接受Oppo发送过来的消息的
    public void processMessage(Context context, CommandMessage message) {
        super.processMessage(context, message);
    }

    @Override
    public void processMessage(Context context, AppMessage message) {
        super.processMessage(context,message);
        // The return value of getContent() is discarded; the call is kept only for its effect.
        message.getContent();
    }

    @Override
    public void processMessage(Context context, SptDataMessage message) {
        // Unlike the other two overloads, this one gives the superclass the application context
        // instead of the context it received.
        super.processMessage(context.getApplicationContext(),message);
        message.getContent();
    }
}
