package app.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;

/**
 * Receives android.provider.Telephony.SMS_RECEIVED while an SMS code screen is open and hands the
 * text of each incoming message to the listener.
 */
public class SmsReceiver extends BroadcastReceiver {

    private final OnSmsListener listener;

    public SmsReceiver(Context context, OnSmsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null || listener == null) {
            return;
        }
        Object[] pdus = (Object[]) extras.get("pdus");
        if (pdus == null) {
            return;
        }
        String format = extras.getString("format");
        // One SMS may arrive in several parts; their bodies are joined before the listener is told.
        StringBuilder body = new StringBuilder();
        for (Object pdu : pdus) {
            SmsMessage sms = Build.VERSION.SDK_INT >= 23
                    ? SmsMessage.createFromPdu((byte[]) pdu, format)
                    : SmsMessage.createFromPdu((byte[]) pdu);
            if (sms != null && sms.getMessageBody() != null) {
                body.append(sms.getMessageBody());
            }
        }
        if (body.length() > 0) {
            listener.onSms(body.toString());
        }
    }

    public interface OnSmsListener {
        void onSms(String message);
    }
}
