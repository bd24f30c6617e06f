/*
 * Reacts to choices in a praise popup for an IM item: picking a reaction calls the host's praiseIm
 * with the runnable's view and IM, then dismisses the popup by the host's page index. Avatar
 * binding and clicks read the host's group id and talk channel through the shared runnable.
 */
package com.calnonia.socialconnect.activity;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.PraiseHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;

class ImLikePopupListener implements PraiseHelper.PraiseListener {
    final ImLikePopupRunnable runnable;

    ImLikePopupListener(ImLikePopupRunnable r) {
        runnable = r;
    }

    @Override
    public void onPraiseSelected(int flag, Object tag, int anchorIndex) {
        // Choosing the index equal to anchorIndex only dismisses without praising; flag 6 does
        // nothing and leaves the popup open.
        if (flag == anchorIndex) {
            PraiseHelper.dismissForType(runnable.host.getPageIndex());
        } else if (flag != 6) {
            runnable.host.praiseIm(runnable.view, runnable.im, PraiseHelper.getPraiseType(flag));
            PraiseHelper.dismissForType(runnable.host.getPageIndex());
        }
    }

    @Override
    public void onBindLogo(CloudContact contact, CusPersonLogoView img) {
        runnable.host.adapter.getItemDelegate().bindPersonLogo(img, contact, runnable.host.imGroupId, contact.getAccountId(), runnable.host.getTalkChannel(), contact.getLogo());
    }

    @Override
    public void onLogoClick(CloudContact contact) {
        SocialActivityLauncher.openUserHomeByHomeId(runnable.host, contact.getAccountId(), runnable.host.imGroupId);
    }
}
