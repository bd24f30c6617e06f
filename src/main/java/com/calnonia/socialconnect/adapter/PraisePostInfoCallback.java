/*
 * Receives the post fetched after a like succeeds. If the liked post info has an ActiveAboutHome,
 * it stores the post there and rebinds the callback's holder, with types 195 to 198 bound as
 * images and other types as videos. With no home, nothing is rebound.
 */
package com.calnonia.socialconnect.adapter;

import com.calnonia.socialconnect.model.ActiveAboutHome;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;

class PraisePostInfoCallback implements CommonActiveAdapter.PostInfoCallback {
    final PraiseRequestCallback owner;

    PraisePostInfoCallback(PraiseRequestCallback b) {
        owner = b;
    }

    @Override
    public void onResult(VirtualHomePostInfo postInfo) {
        ActiveAboutHome home = owner.info.getActiveAboutHome();
        if (home != null) {
            home.setPostInfo(postInfo);
            if (home.getItemType() >= 195 && home.getItemType() <= 198) {
                owner.adapter.bindImageItem(owner.holder, home, false);
            } else {
                owner.adapter.bindVideoItem(owner.holder, home, false);
            }
        }
    }
}
