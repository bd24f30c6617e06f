/*
 * Reacts to the praise popup opened by ShowPopupRunnable. Picks become likePost calls, and logo
 * binding and logo taps are routed through the activity's currentHomeId and getContactType.
 */
package com.calnonia.socialconnect.activity;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.PraiseHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;

class PopupActionListener implements PraiseHelper.PraiseListener {
   final ShowPopupRunnable parent;

   PopupActionListener(ShowPopupRunnable parent) {
      this.parent = parent;
   }

   @Override
   public void onPraiseSelected(int praiseType, Object tag, int currentPraiseType) {
      // Picking the type already selected only closes the popup. Type 6 neither likes nor
      // dismisses here. Any other pick is mapped by PraiseHelper.getPraiseType and sent through
      // likePost.
      if (praiseType == currentPraiseType) {
         PraiseHelper.dismissForType(this.parent.owner.getPageIndex());
      } else if (praiseType != 6) {
         this.parent.owner.likePost(this.parent.view, this.parent.post, PraiseHelper.getPraiseType(praiseType));
         PraiseHelper.dismissForType(this.parent.owner.getPageIndex());
      }

   }

   @Override
   public void onBindLogo(CloudContact contact, CusPersonLogoView logoView) {
      GroupVideoPersonListAct target = this.parent.owner;
      target.bindPersonLogo(logoView, target.currentHomeId, contact.getAccountId(), this.parent.owner.getContactType(), contact.getLogo());
   }

   @Override
   public void onLogoClick(CloudContact contact) {
      // getContactType returns 1 in GroupVideoPersonListAct, so without a home id the last branch
      // runs unless a subclass overrides it.
      if (this.parent.owner.currentHomeId > 0L) {
         SocialActivityLauncher.openUserHomeByHomeId(this.parent.owner, contact.getAccountId(), this.parent.owner.currentHomeId);
      } else if (this.parent.owner.getContactType() == 0) {
         SocialActivityLauncher.openUserHomeWithFrom(this.parent.owner, contact.getAccountId(), 0L, "0", 2);
      } else {
         SocialActivityLauncher.openUserHomeWithFrom(this.parent.owner, contact.getAccountId(), 0L, "1", 1);
      }

   }
}
