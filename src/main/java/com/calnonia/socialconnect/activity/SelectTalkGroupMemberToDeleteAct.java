/*
 * Lists the members of the current chat group, taken from ChatGroupManager by roomId, so the user
 * can select some and remove them. The top bar's right button runs deleteSelectedMembers. That
 * method sends the selected account ids to ImRequest.removeGroupMembers behind a wait dialog and
 * closes the screen only on success.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ChatGroup;
import com.calnonia.plugin.im.ChatGroupManager;
import com.calnonia.plugin.im.GroupMember;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import logging.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

public class SelectTalkGroupMemberToDeleteAct extends SelectFriendToCreateTalkGroupAct {
    private ChatGroup currentGroup;

    private void deleteSelectedMembers() {
        // With nothing selected the button does nothing: no request is sent and no dialog is
        // shown.
        if (selectedContacts.size() == 0) {
            return;
        }
        ArrayList<CloudContact> selectArray = new ArrayList<CloudContact>();
        selectArray.addAll(selectedContacts);
        // Only the account ids of the selected contacts are sent, in the order of the copied list.
        final ArrayList<Long> groupMembers = new ArrayList<>();
        for (int i = 0; i < selectArray.size(); i++) {
            groupMembers.add(selectArray.get(i).getAccountId());
        }
        // The wait dialog is dismissed in both callbacks. On failure the screen stays open and
        // shows the error text as a toast, which reads "null" if err is null.
        showWaitDialog();
        ImRequest.removeGroupMembers(SelectTalkGroupMemberToDeleteAct.this.roomId, groupMembers, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object o, String err) {
                dismissTipDialogSafely();
                Logger.showToast(activity, "" + err);
            }

            @Override
            public void onSuccess(Object o, JSONObject joResult) {
                dismissTipDialogSafely();
                Logger.showToast(activity, "删除成功");
                finish();
            }
        });
    }

    @Override
    protected void loadContacts() {
        currentGroup = ChatGroupManager.getInstance().findGroup(roomId);
        // An unknown group closes the screen and returns before contactList is touched.
        if (currentGroup == null) {
            Logger.showToast(activity, "讨论组不存在");
            finish();
            return;
        }
        ArrayList<GroupMember> members = currentGroup.getMembers();
        ArrayList<CloudContact> list = new ArrayList<>();
        for (int i = 0; i < members.size(); i++) {
            list.add(members.get(i).toCloudContact());
        }
        // Clear then add replaces any earlier entries instead of appending to them.
        contactList.clear();
        contactList.addAll(list);
    }

    @Override
    public boolean fillSection(BaseViewHolder helper, CloudContact headerContact, CloudContact cloudContact, TextView tvSection) {
        return false;
    }

    @Override
    public boolean onFillingSection(BaseViewHolder helper, Object headerContact, Object cloudContact, TextView tvSection) {
        return fillSection(helper, (CloudContact) headerContact, (CloudContact) cloudContact, tvSection);
    }

    /**
     * Empty, so the inherited sub-view setup is replaced by nothing.
     */
    @Override
    protected void initSubViews() {

    }

    @Override
    protected void initTopbar(Topbar topbar) {
        topbar.setTitleAndVisibility("删除成员", true, false, true);
        topbar.setSlotText("删除", 4);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                deleteSelectedMembers();
            }

            @Override
            public void onBackClick(View v) {
                // The keyboard is hidden using the search field's window token before leaving.
                inputMethodManager.hideSoftInputFromWindow(viewFinder.getView(R.id.et_search).getWindowToken(), 0);//隐藏软键盘
                finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
    }
}
