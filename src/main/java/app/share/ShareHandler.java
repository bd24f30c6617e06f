/*
 * Base for per-platform share handlers; it holds the Context that each subclass uses in share.
 */
package app.share;

import android.content.Context;

import com.calnonia.plugin.share.myShare.ShareContent;

public abstract class ShareHandler {

    protected Context context;

    public ShareHandler(Context context) {
        this.context = context;
    }

    public abstract void share(ShareContent shareContent);

}
