/*
 * Shares the text of a ShareContent by SMS through an ACTION_SEND plain-text intent that carries
 * the text as sms_body.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;

import com.calnonia.plugin.share.myShare.ShareContent;

public class SmsShareHandler extends ShareHandler {

    public SmsShareHandler(Context context) {
        super(context);
    }

    @Override
    public void share(ShareContent shareContent) {
        String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra("sms_body", shareContent.getContent());
        shareIntent.setType("text/plain");
        // getDefaultSmsPackage can return null when the device has no default SMS app; the intent
        // is then left unpinned and the system picks the handler.
        if (defaultSmsPackageName != null) {
            shareIntent.setPackage(defaultSmsPackageName);
        }
        context.startActivity(shareIntent);
    }
}
