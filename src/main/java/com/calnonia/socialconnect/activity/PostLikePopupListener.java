/*
 * Handles the praise popup for a post: a chosen reaction calls the host's praisePost and dismisses
 * the popup by page index. Avatars are bound through the host adapter's item delegate, and an
 * avatar click opens that contact's home page.
 */
package com.calnonia.socialconnect.activity;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.PraiseHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;

class PostLikePopupListener implements PraiseHelper.PraiseListener {
    final PostLikePopupRunnable runnable;

    PostLikePopupListener(PostLikePopupRunnable r) {
        runnable = r;
    }

    @Override
    public void onPraiseSelected(int flag, Object tag, int anchorIndex) {
        // Selecting the index equal to anchorIndex just dismisses without praising; flag 6 is
        // ignored and the popup stays.
        if (flag == anchorIndex) {
            PraiseHelper.dismissForType(runnable.host.getPageIndex());
        } else if (flag != 6) {
            runnable.host.praisePost(runnable.view, runnable.info, PraiseHelper.getPraiseType(flag));
            PraiseHelper.dismissForType(runnable.host.getPageIndex());
        }
    }

    @Override
    public void onBindLogo(CloudContact contact, CusPersonLogoView img) {
        runnable.host.adapter.getItemDelegate().bindPersonLogo(img, contact, runnable.host.imGroupId, contact.getAccountId(), runnable.host.getTalkChannel(), contact.getLogo());
    }

    @Override
    public void onLogoClick(CloudContact contact) {
        // A positive group id opens the home by id; otherwise the legacy call is used, where talk
        // channel 0 passes "0", 2 and any other channel, say 3, passes "1", 1.
        if (runnable.host.imGroupId > 0) {
            SocialActivityLauncher.openUserHomeByHomeId(runnable.host, contact.getAccountId(), runnable.host.imGroupId);
        } else {
            if (runnable.host.getTalkChannel() == 0) {
                SocialActivityLauncher.openUserHomeLegacy(runnable.host, contact.getAccountId(), 0L, "0", 2);
            } else {
                SocialActivityLauncher.openUserHomeLegacy(runnable.host, contact.getAccountId(), 0L, "1", 1);
            }
        }

    }
}
