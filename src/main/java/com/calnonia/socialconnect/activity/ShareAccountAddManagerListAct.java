/*
 * Multi-select list of the current account's friends, used to pick managers, built on the fill
 * hooks of AbsPersonListActivity. readIntentExtras seeds the selection from "SELECTED_LIST" and
 * the limit from "SELECTED_NUM". Row taps reach toggleContact through onItemClick2; it adds or
 * removes a contact, redraws the rows and refreshes the confirm label. Contacts are matched by
 * getAccountId, not by object identity, so preselected entries line up with freshly loaded
 * friends. The right topbar action returns the selection under "RETURN_SELECTED_LIST".
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsPersonListActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import account.AccountManager;

public class ShareAccountAddManagerListAct extends AbsPersonListActivity {

    private Topbar topbar;
    /**
     * Selected CloudContact items in the order they were picked. They are returned to the caller
     * as they stand and matched by account id.
     */
    private ArrayList selectedContacts = new ArrayList();
    /**
     * Stays 0 when the bundle is null or lacks "SELECTED_NUM". With 0 and nothing preselected,
     * toggleContact sees 0 == 0 and blocks every add.
     */
    private int maxSelectCount;
    /**
     * Filled once in initSubViews and returned by getDataList as the list the base class shows.
     */
    private ArrayList allContacts = new ArrayList();

    /**
     * Empty selection makes the right text unclickable; a non-empty one only recolors it. The
     * label counts selected against all friends, not against the limit: 2 picked out of 30 friends
     * gives "确定(2/30)".
     */
    private void updateConfirmButton() {
        if (selectedContacts.isEmpty()) {
            topbar.setRightAreaTextBtnClickable(false);
        } else {
            topbar.setRightAreaTextColor(true, activity.getResources().getColor(R.color.public_blue_6a70f8));
        }
        String title = String.format("确定(%d/%d)", selectedContacts.size(), allContacts.size());
        topbar.setSlotText(title, 4);
    }

    private void confirmSelection() {
        // With nothing selected the screen finishes without calling setResult, so the caller gets
        // no "RETURN_SELECTED_LIST" extra.
        if (selectedContacts.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("RETURN_SELECTED_LIST", selectedContacts);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Linear scan over the selection. The box is checked as soon as one selected contact has cc's
     * account id, otherwise it is unchecked; the method returns true either way.
     */
    public boolean fillLeftCheckBox(BaseViewHolder viewHolder, CloudContact cc, CheckBox checkBox) {
        checkBox.setVisibility(View.VISIBLE);

        int i = 0;
        while (i < selectedContacts.size()) {
            if (((CloudContact) selectedContacts.get(i)).getAccountId() == cc.getAccountId()) {
                checkBox.setChecked(true);
                return true;
            } else {
                i++;
            }
        }
        checkBox.setChecked(false);

        return true;
    }

    /**
     * Runs only when the row layout has cus_person_logo. The default image is set INVISIBLE, so it
     * keeps its space, and the custom logo is shown instead. Returns true even when the custom
     * view is absent.
     */
    public boolean fillLogo(BaseViewHolder viewHolder, CloudContact cc, ImageView imgDefaultLogo) {
        CusPersonLogoView cusLogo = viewHolder.getView(R.id.cus_person_logo);
        if (cusLogo != null) {
            if (imgDefaultLogo != null) {
                imgDefaultLogo.setVisibility(View.INVISIBLE);
            }

            cusLogo.setVisibility(View.VISIBLE);
            cusLogo.showContact(cc);
        }

        return true;
    }

    public boolean fillName(BaseViewHolder baseViewHolder, CloudContact cloudContact, TextView tv) {
        return false;
    }

    public boolean fillLogoBottomIcon(BaseViewHolder baseViewHolder, CloudContact cloudContact, ImageView imgLogoBottomIcon) {
        return false;
    }

    public boolean fillNameTailImg(BaseViewHolder baseViewHolder, CloudContact cloudContact, ImageView imageView) {
        return false;
    }

    public boolean fillSection(BaseViewHolder baseViewHolder, CloudContact cloudContact, CloudContact cloudContact1, TextView textView) {
        return false;
    }

    /**
     * Removal is tried first, so a selected contact can always be deselected, even at the limit.
     * With a limit of 3 and 3 selected, tapping a new friend shows the toast, while tapping a
     * selected one drops the count to 2.
     */
    protected void toggleContact(CloudContact cc) {
        for (int i = 0; i < selectedContacts.size(); i++) {
            if (((CloudContact) selectedContacts.get(i)).getAccountId() == cc.getAccountId()) {

                selectedContacts.remove(i);
                adapter.notifyDataSetChanged();
                updateConfirmButton();
                return;
            }
        }
        if (maxSelectCount == selectedContacts.size()) {
            ToastUtil.showShort("您只能选择" + maxSelectCount + "管理员");
            return;
        }
        selectedContacts.add(cc);
        adapter.notifyDataSetChanged();
        updateConfirmButton();
    }

    @Override
    protected ArrayList getDataList() {
        return allContacts;
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        // A null bundle skips both reads, leaving no preselection and a limit of 0.
        if (bundle != null) {
            // Entries must be CloudContact, since fillLeftCheckBox and toggleContact cast them.
            ArrayList preCheckKeyList = (ArrayList) bundle.getSerializable("SELECTED_LIST");
            if (preCheckKeyList != null && preCheckKeyList.size() > 0) {
                selectedContacts.addAll(preCheckKeyList);
            }
            maxSelectCount = bundle.getInt("SELECTED_NUM");
        }
    }

    @Override
    protected void onItemClick2(AbsModel absModel) {
        CloudContact cc = (CloudContact) absModel;
        toggleContact(cc);
    }

    @Override
    protected void initTopbar(Topbar topbar) {
        this.topbar = topbar;
        topbar.setTitle("添加管理员");
        topbar.setVisibilities(true, false, true);
        topbar.setSlotText("取消", 1);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
                confirmSelection();
            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMiddleClick(View view) {
            }
        });
    }

    /**
     * The onFilling hooks cast each row item to CloudContact, which holds because getDataList
     * supplies friend-map values, and then delegate to the matching fill method.
     */
    @Override
    public boolean onFillingLeftCheckBox(BaseViewHolder baseViewHolder, Object obj, CheckBox checkBox) {
        return fillLeftCheckBox(baseViewHolder, (CloudContact) obj, checkBox);
    }

    @Override
    public boolean onFillingLogo(BaseViewHolder baseViewHolder, Object o, ImageView imageView) {
        return fillLogo(baseViewHolder, (CloudContact) o, imageView);
    }

    @Override
    public boolean onFillingLogoBottomIcon(BaseViewHolder baseViewHolder, Object o, ImageView imageView) {
        return fillLogoBottomIcon(baseViewHolder, (CloudContact) o, imageView);
    }

    @Override
    public boolean onFillingName(BaseViewHolder baseViewHolder, Object o, TextView textView) {
        return fillName(baseViewHolder, (CloudContact) o, textView);
    }

    @Override
    public boolean onFillingNameTailImg(BaseViewHolder baseViewHolder, Object o, ImageView imageView) {
        return fillNameTailImg(baseViewHolder, (CloudContact) o, imageView);
    }

    @Override
    public boolean onFillingSection(BaseViewHolder baseViewHolder, Object o, Object o1, TextView textView) {
        return fillSection(baseViewHolder, (CloudContact) o, (CloudContact) o1, textView);
    }

    @Override
    public boolean onSortData(ArrayList arrayList) {
        return false;
    }

    @Override
    protected void initSubViews() {
        // Runs before allContacts is filled, so the first label shows a total of 0, for example
        // "确定(2/0)" with two preselected. The real total appears after the next toggle.
        updateConfirmButton();
        // HashMap values come back in no defined order.
        HashMap data = CloudContactHelper.getFriendMap(AccountManager.getInstance());
        allContacts.addAll(data.values());
    }
}
