/*
 * Lets the user choose extra managers for one home. It copies the home's member list from
 * HomeRefController, leaves the creator out, and marks members already at manager level or above
 * as fixed rows that show pre-checked. Taps on the other rows add them to or remove them from the
 * selection, which drives the check boxes and the count on the confirm button. Confirm sends the
 * selected account ids to ContactHelper.addManagers, updates the cached member list on success and
 * then closes the screen.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.widget.activity.AbsPersonListActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;

import java.util.ArrayList;

import org.json.JSONObject;

public class ValraLiaAddManagerListAct extends AbsPersonListActivity {
    private long homeId;
    /**
     * Members the user has ticked, matched by account id. It never holds a fixed member, because
     * toggleMember returns early for those.
     */
    private ArrayList selectedMembers = new ArrayList();
    /**
     * Members already at manager level or above, except the creator. They stay in candidateMembers
     * as visible rows but cannot be toggled.
     */
    private ArrayList fixedMembers = new ArrayList();
    /**
     * Rows of the list, as returned by getDataList. It is filled once in readIntentExtras from the
     * home's member list, minus the creator.
     */
    private ArrayList candidateMembers = new ArrayList();
    private Topbar topbar;
    private VirtualHomeInfo homeInfo;

    @Override
    protected ArrayList getDataList() {
        return candidateMembers;
    }

    @Override
    protected void readIntentExtras(Bundle b) {
        super.readIntentExtras(b);
        if (b != null) {
            // A missing homeId extra reads as 0 from Bundle.getLong, and the home lookup below
            // then decides whether the screen may open.
            homeId = b.getLong("homeId");
            // forceFinish does not return by itself, so the method returns right after it when the
            // home is unknown; any new code after this check must not assume the activity
            // keeps running.
            if (!HomeRefController.getInstance().containsHome(homeId)) {
                forceFinish();
                return;
            } else {
                homeInfo = HomeRefController.getInstance().getHome(homeId);
            }
            candidateMembers.addAll(homeInfo.getMemberList());
            // Removing the creator shifts later items left, so i steps back to check the same
            // index again. Without that step, the member right after the creator would be skipped.
            // Example: members [creator, A, B] become [A, B], and i returns to 0 to examine A.
            for (int i = 0; i < candidateMembers.size(); i++) {
                if (((VirtualHomeMember) candidateMembers.get(i)).isAboveManager()) {
                    if (homeInfo.isCreator(((VirtualHomeMember) candidateMembers.get(i)).getAccountId())) {
                        candidateMembers.remove(i);
                        i--;
                    } else {
                        fixedMembers.add((VirtualHomeMember) candidateMembers.get(i));
                    }
                }
            }
        }
    }

    @Override
    protected void onItemClick2(AbsModel data) {
        // The cast holds because every row comes from the home's member list.
        toggleMember((VirtualHomeMember) data);
    }

    // Existing managers cannot be toggled; everyone else is added to or removed from the selection.
    protected void toggleMember(VirtualHomeMember m) {
        for (int i = 0; i < fixedMembers.size(); i++) {
            if (((VirtualHomeMember) fixedMembers.get(i)).getAccountId() == m.getAccountId()) {
                return;
            }
        }
        for (int i = 0; i < selectedMembers.size(); i++) {
            if (((VirtualHomeMember) selectedMembers.get(i)).getAccountId() == m.getAccountId()) {
                selectedMembers.remove(i);
                adapter.notifyDataSetChanged();
                refreshConfirmButton();
                return;
            }
        }
        selectedMembers.add(m);
        adapter.notifyDataSetChanged();
        refreshConfirmButton();
    }

    private void submitManagers() {
        // Joins account ids with commas and no trailing comma. Example: selections with ids 11 and
        // 42 give 11,42.
        String ids = "";
        for (int i = 0; i < selectedMembers.size(); i++) {
            ids = ids + ((VirtualHomeMember) selectedMembers.get(i)).getAccountId() + (i == selectedMembers.size() - 1 ? "" : ",");
        }
        showWaitDialog();
        // ids is reassigned in the loop, so the callback needs this separate, effectively final
        // copy to read the sent string.
        String finalIds = ids;
        ContactHelper.addManagers(homeId, finalIds, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject object) {
                // Splits the sent string back into ids and compares each one with the string form
                // of every cached member's account id. It stops at the first match, and ids with
                // no cached member are ignored.
                String[] ids = finalIds.split(",");
                for (int j = 0; j < ids.length; j++) {
                    for (int i = 0; i < homeInfo.getMemberList().size(); i++) {
                        if (("" + homeInfo.getMemberList().get(i).getAccountId()).equals(ids[j])) {
                            // mark the member as manager locally
                            homeInfo.getMemberList().get(i).setTitle("2");
                            homeInfo.getMemberList().get(i).setRealTitle(2);
                            break;
                        }
                    }
                }
                dismissTipDialogSafely();
                finish();
            }

            @Override
            public void onFailure(Object tag, String errMsg) {
                // On failure the screen stays open and the selection is kept, so tapping confirm
                // again resends the same ids.
                logging.Logger.showToast(errMsg);
                dismissTipDialogSafely();
            }
        });
    }

    /**
     * Runs after every toggle and from initSubViews, so topbar must already be assigned by
     * initTopbar.
     */
    private void refreshConfirmButton() {
        if (selectedMembers.isEmpty()) {
            topbar.setRightAreaTextBtnClickable(false);
        } else {
            topbar.setRightAreaTextColor(true, activity.getResources().getColor(R.color.public_blue_6a70f8));
        }
        // The count includes fixed members because they show as checked, and the total is every
        // candidate row. Example: 2 fixed, 1 selected and 10 candidates show (3/10).
        topbar.setSlotText(String.format("确定(%d/%d)", selectedMembers.size() + fixedMembers.size(), candidateMembers.size()), 4);
    }

    @Override
    protected void initTopbar(Topbar topbar) {
        // Kept in a field so refreshConfirmButton can update the button text and state later.
        this.topbar = topbar;
        topbar.setTitle("添加管理员");
        topbar.setVisibilities(true, false, true);
        topbar.setSlotText("取消", 1);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
                submitManagers();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
    }

    @Override
    protected void initSubViews() {
        refreshConfirmButton();
    }

    @Override
    public boolean onSortData(ArrayList arrayList) {
        return false;
    }

    @Override
    public boolean onFillingSection(BaseViewHolder helper, Object previousInfo, Object Info, TextView tv_section) {
        return bindSection(helper, (VirtualHomeMember) previousInfo, (VirtualHomeMember) Info, tv_section);
    }

    @Override
    public boolean onFillingLogo(BaseViewHolder baseViewHolder, Object o, ImageView iv_logo) {
        return bindLogo(baseViewHolder, (VirtualHomeMember) o, iv_logo);
    }

    @Override
    public boolean onFillingLeftCheckBox(BaseViewHolder helper, Object Info, CheckBox leftCheckBox) {
        return bindCheckBox(helper, (VirtualHomeMember) Info, leftCheckBox);
    }

    @Override
    public boolean onFillingName(BaseViewHolder helper, Object Info, TextView tv_name) {
        return bindName(helper, (VirtualHomeMember) Info, tv_name);
    }

    @Override
    public boolean onFillingNameTailImg(BaseViewHolder baseViewHolder, Object Info, ImageView nameTailImg) {
        return bindNameTailImg(baseViewHolder, (VirtualHomeMember) Info, nameTailImg);
    }

    @Override
    public boolean onFillingLogoBottomIcon(BaseViewHolder baseViewHolder, Object Info, ImageView logoBottomIcon) {
        return bindLogoBottomIcon(baseViewHolder, (VirtualHomeMember) Info, logoBottomIcon);
    }

    /**
     * Returns false without touching the section header, as bindName, bindNameTailImg and
     * bindLogoBottomIcon also do. Only bindCheckBox and bindLogo return true.
     */
    public boolean bindSection(BaseViewHolder helper, VirtualHomeMember previousInfo, VirtualHomeMember Info, TextView tv_section) {
        return false;
    }

    public boolean bindCheckBox(BaseViewHolder helper, VirtualHomeMember Info, CheckBox leftCheckBox) {
        // Visibility and enabled state are reset on every bind because list rows are reused.
        // Without the reset, a row last bound to a fixed member could stay disabled.
        leftCheckBox.setVisibility(View.VISIBLE);
        leftCheckBox.setEnabled(true);
        for (int i = 0; i < fixedMembers.size(); i++) {
            if (((VirtualHomeMember) fixedMembers.get(i)).getAccountId() == Info.getAccountId()) {
                // Fixed members show a disabled, checked box.
                leftCheckBox.setChecked(true);
                leftCheckBox.setEnabled(false);
                return true;
            }
        }
        // A selected member gets a checked box that stays enabled, so a second tap can clear it.
        // Membership is tested by account id, not by object identity.
        for (int i = 0; i < selectedMembers.size(); i++) {
            if (((VirtualHomeMember) selectedMembers.get(i)).getAccountId() == Info.getAccountId()) {
                leftCheckBox.setChecked(true);
                return true;
            }
        }
        leftCheckBox.setChecked(false);
        return true;
    }

    public boolean bindLogo(BaseViewHolder holder, VirtualHomeMember m, ImageView view) {
        // Binds only when the row layout contains a cus_person_logo view. In that case the plain
        // ImageView is hidden and the custom view shows the member's logo.
        CusPersonLogoView cusPersonLogoView = (CusPersonLogoView) holder.getView(R.id.cus_person_logo);
        if (cusPersonLogoView != null) {
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
            cusPersonLogoView.setVisibility(View.VISIBLE);
            cusPersonLogoView.showLogo(m.getId(), m, m.getLogo());
            // The cover role depends on the home's privacy setting and creator account, so the
            // same member can get a different cover in another home.
            cusPersonLogoView.setCoverRole(m.getLogoCoverType(homeInfo.getPrivacy(), homeInfo.getCreatorAid()));
        }
        return true;
    }

    public boolean bindNameTailImg(BaseViewHolder baseViewHolder, VirtualHomeMember Info, ImageView nameTailImg) {
        return false;
    }

    public boolean bindName(BaseViewHolder helper, VirtualHomeMember Info, TextView tv_name) {
        return false;
    }

    public boolean bindLogoBottomIcon(BaseViewHolder holder, VirtualHomeMember mIm, ImageView iv_bottom) {
        return false;
    }
}
