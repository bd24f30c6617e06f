package com.calnonia.socialconnect.pushserver.oppo;

import a4.a_2;
import a4.b_2;
import a4.e_2;

import android.content.Context;

import w3.c_2;

public class OppoPushMessageService extends c_2 {
    private static final String PUSH_TAG = "IPC-"
            + OppoPushMessageService.class.getSimpleName();

    @Override
    //此方法是用来接受Oppo发送过来的消息的
    public void processMessage(Context context, b_2 message) {
        super.processMessage(context, message);
    }

    @Override
    public void processMessage(Context context, a_2 message) {
        super.processMessage(context,message);
        // The return value of h() is discarded; the call is kept only for its effect.
        message.h();
    }

    @Override
    public void processMessage(Context context, e_2 message) {
        // The application context is passed on instead of the caller's context for this message
        // type.
        super.processMessage(context.getApplicationContext(),message);
        message.h();
    }
}
