/*
 * Removes chosen members from a group chat. loadMembers puts the group into homeInfo2 and then
 * calls showMembers, which lists every member except the current account. For privacy 6 the group
 * comes back through a callback from the account's PrivateQuanController; otherwise
 * HomeRefController returns it directly. submitRemoval asks for confirmation before handing over
 * to the inherited removal. removeMembers sends the request, then updates local group data and
 * saves one system message per removed member before finishing. It reads homeInfo2, so it relies
 * on loadMembers having set it.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;

import org.json.JSONObject;

public class TalkGroupIMRemoveMemberAct extends QJInfoGuestMemberRemoveAct {

  private VirtualHomeInfo homeInfo2;

  @Override
  protected void submitRemoval() {
    // With nothing selected, only a toast is shown and no dialog opens.
    if (selectedMembers.size() == 0) {
      logging.Logger.showToast("请选择移除对象");
      return;
    }
    String nameStr = "";
    // Joins names with "、" and adds no separator after the last one, so A, B and C give "A、B、C".
    for (int i = 0; i < selectedMembers.size(); i++) {
      nameStr += ((VirtualHomeMember) selectedMembers.get(i)).getName() + (i == selectedMembers.size() - 1 ? "" : "、");
    }
    new InputDialog.Builder(activity)
        .setMessage("确定要移除群成员" + nameStr + "？")
        .setOkButton(
            new InputDialog.Builder.OnButtonClickListener() {
              @Override
              public void onClick4(DialogInterface dialog, View inputStr) {
                // The inherited removal runs only when the user confirms, so cancelling the dialog
                // sends nothing.
                TalkGroupIMRemoveMemberAct.super.submitRemoval();
              }
            })
        .create()
        .show();
  }

  @Override
  protected void removeMembers(long homeId, String memberIds) {
    analytics.Analytics.getInstance().onEvent_Deprecated("clk_friend_remove_people");
    // The group id sent comes from homeInfo2, not from the homeId argument.
    ContactHelper.removeGroupMembers(
        homeInfo2.getId(),
        memberIds,
        new ImRequest.ImCallback() {
          @Override
          public void onFailure(Object o, String mesage) {
            dismissTipDialog();
            logging.Logger.showToast(mesage);
          }

          @Override
          public void onSuccess(Object o, JSONObject result) {
            dismissTipDialog();
            // memberIds is a comma-separated list of numeric ids, and Long.parseLong throws on any
            // entry that is not a number.
            String[] ids = memberIds.split(",");
            for (int i = 0; i < ids.length; i++) {
              VirtualHomeMember member = null;
              long id = Long.parseLong(ids[i]);
              // Privacy 6 groups are updated through the current account's controller; other
              // groups drop the person from homeInfo2 and broadcast a group update for each id.
              if (homeInfo2.getPrivacy() == 6) {
                PrivateQuanController controller =
                    PrivateQuanController.loadForAccount(
                        account.AccountManager.getInstance().getCurrentAccountId());
                member = controller.removeMemberFromHome(homeInfo2.getId(), id);
              } else {
                member = homeInfo2.removePerson(id);
                PrivateQuanController.getInstance().broadcastGroupUpdate(homeInfo2.getId());
              }
              // A null member means the id was not found locally, so no system message is written
              // for it.
              if (member != null) {
                String nickName = member.getNameConcernBackupConcernQuanNick(homeInfo2.getId());
                // For nickname "Amy" and account 42 this gives "3,3,42": a constant 3, then the
                // nickname length, then the account id.
                String secContent =
                    String.format(
                        "%d,%d,%d",
                        3,
                        nickName.length(),
                        member.getAccountId());
                String content =
                    String.format(
                        "你将“%s”移出了群",
                        nickName);
                ImChatHelper.saveSystemMessage(
                    activity,
                    0l,
                    homeInfo2.getId(),
                    content,
                    System.currentTimeMillis(),
                    0,
                    secContent);
              }
            }
            // The screen closes only after every id in the list has been processed.
            finish();
          }
        });
  }

  @Override
  protected void loadMembers() {
    // With privacy 6, getHomeOrFetch may answer through a callback. The member list is filled from
    // onLoaded, once homeInfo2 has been set.
    if (homeInfo.getPrivacy() == 6) {
      PrivateQuanController.loadForAccount(account.AccountManager.getInstance().getCurrentAccountId())
          .getHomeOrFetch(
              homeInfo.getId(),
              new PrivateQuanController.HomeInfoCallback() {
                @Override
                public void onError() {
                  logging.Logger.showToastWithContext(activity, "获取群聊信息失败");
                  finish();
                }

                @Override
                public void onLoaded(VirtualHomeInfo homeInfo) {
                  TalkGroupIMRemoveMemberAct.this.homeInfo2 = homeInfo;
                  showMembers();
                }
              });
    } else {
      homeInfo2 = HomeRefController.getInstance().getHome(homeInfo.getId());
      showMembers();
    }
  }

  /**
   * If no group was found, the screen is force-finished before the list is touched; the loop
   * removes only the first entry whose account matches the current one.
   */
  private void showMembers() {
    if (homeInfo2 == null) {
      forceFinish();
      return;
    }
    members.clear();
    members.addAll(homeInfo2.getMemberList());
    for (int i = 0; i < members.size(); i++) {
      if (((VirtualHomeMember) members.get(i)).getAccountId() == account.AccountManager.getInstance().getCurrentAccountId()) {
        members.remove(i);
        break;
      }
    }
    refreshList();
  }

  @Override
  protected String getTitleText() {
    return "移除成员";
  }

  @Override
  protected void onRemoveSuccess() {
    Intent i = new Intent("com.calnonia.help.action.update.group.info");
    eventBus.post(i);
  }
}
