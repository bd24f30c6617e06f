// Stand-in for the OPPO (HeyTap) push SDK (com.heytap.msp.push.service.CompatibleDataMessageCallbackService). There
// is no OPPO push service in this build, so no message is ever processed.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.AppMessage;
import com.heytap.msp.push.mode.CommandMessage;
import com.heytap.msp.push.mode.SptDataMessage;

public class CompatibleDataMessageCallbackService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, AppMessage message) {
    }

    public void processMessage(Context context, CommandMessage message) {
    }

    public void processMessage(Context context, SptDataMessage message) {
    }
}
