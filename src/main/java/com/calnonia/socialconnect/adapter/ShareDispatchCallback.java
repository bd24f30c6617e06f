/*
 * Takes over every share from the menu: shows the wait dialog, asks the adapter to download the
 * post's video with the dialog's share runnable, and returns true to report the share as
 * intercepted.
 */
package com.calnonia.socialconnect.adapter;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.share.myShare.ShareContent;

import app.share.ShareMenuDialog;

class ShareDispatchCallback implements ShareMenuDialog.OnShareInterceptor {
    final ShareClickListener owner;

    ShareDispatchCallback(ShareClickListener j) {
        owner = j;
    }

    @Override
    public boolean onIntercept(Runnable shareRunnable, ShareContent shareContent) {
        ((AbsBaseActivity) owner.adapter.context).showWaitDialog();
        owner.adapter.downloadVideo(owner.info, shareRunnable);
        return true;
    }
}
