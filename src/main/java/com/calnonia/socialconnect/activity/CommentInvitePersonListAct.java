/*
 * Shows the people whose ids arrive as a comma-separated string under "aids" in the launch bundle,
 * with fans and agree counts on each row. readIntentExtras stores that string, and initTopbar
 * reads it for the title, so it relies on readIntentExtras having run first. initSubViews hides
 * the search area and calls loadContacts. The success callback of loadContacts refills contacts,
 * refreshes the list and adds an empty view when nothing came back. Row hooks cast each item to
 * CloudContact and forward to the fill* methods, of which only the content-text one writes to its
 * view.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsPersonListActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;

import java.util.ArrayList;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已邀请的人列表
 */
public class CommentInvitePersonListAct extends AbsPersonListActivity {

    /**
     * Backing list handed out by getDataList; loadContacts clears and refills this same instance
     * rather than replacing it, so any holder of the returned reference sees the new rows.
     */
    private ArrayList contacts = new ArrayList();

    @Override
    protected ArrayList getDataList() {
        return contacts;
    }


    protected void openContact(CloudContact cloudContact) {
        SocialActivityLauncher.openUserHomeById(activity, cloudContact.getAccountId());
    }


    /**
     * Returns false without touching the view; the logo-badge, section, logo, name and name-tail
     * hooks below do the same.
     */
    public boolean fillLeftCheckBox(BaseViewHolder helper, CloudContact item, CheckBox v) {
        return false;
    }

    public boolean fillLogoBottomIcon(BaseViewHolder helper, CloudContact item, ImageView v) {
        return false;
    }


    public boolean fillSection(BaseViewHolder helper, CloudContact item, CloudContact previousItem, TextView tvSection) {
        return false;
    }

    public boolean fillLogo(BaseViewHolder helper, CloudContact cloudContact, ImageView cusPersonLogo) {
        return false;
    }

    public boolean fillName(BaseViewHolder helper, CloudContact item, TextView v) {
        return false;
    }

    @Override
    public boolean fillContentText(BaseViewHolder helper, AbsModel item, TextView v) {
        return fillFansInfo(helper, (CloudContact) item, v);
    }

    /**
     * Shared by fillContentText and onFillingContentView. For example, 12 fans and 3 agrees give
     * "12粉丝  获抬3". The view is made visible before the text is set.
     */
    public boolean fillFansInfo(BaseViewHolder helper, CloudContact item, TextView v) {
        v.setVisibility(View.VISIBLE);
        v.setText(item.getFansCount() + "粉丝  获抬" + item.getBeAgreeNum());
        return true;
    }

    public boolean fillNameTailImg(BaseViewHolder helper, CloudContact item, ImageView v) {
        return false;
    }


    @Override
    public boolean onSortData(ArrayList list) {
        return false;
    }

    /**
     * Inflates the shared empty layout only when nothing loaded and no empty view is set yet, so
     * repeated loads do not inflate it again.
     */
    private void ensureEmptyView() {
        if (contacts.size() == 0 && adapter.getEmptyView() == null) {
            View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_public_empty_view, null);
            adapter.setEmptyView(emptyView);
        }
    }

    /**
     * Passes the raw id string to ContactHelper; both callbacks end springView's refresh and load
     * state, so the spinner stops whether the fetch succeeds or fails.
     */
    private void loadContacts(String aids) {
        ContactHelper.fetchContactsByIds(aids, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object cookie, String error) {
                Logger.error(error);
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onSuccess(Object cookie, JSONObject response) {
                try {
                    // Clearing first makes a repeat load replace the rows instead of appending; a
                    // response without a "list" array leaves the list empty.
                    contacts.clear();
                    JSONArray list = response.optJSONArray("list");
                    if (list != null) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject contactJsonObj = list.getJSONObject(i);
                            // Each entry is converted with the "profileSimple" key before being
                            // added in response order.
                            CloudContact contact = CloudContact.toCloudContact(contactJsonObj, "profileSimple");
                            contacts.add(contact);
                        }
                    }
                    refreshList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try block even if parsing threw part way, so the empty view and
                // refresh end still happen; contacts added before the exception stay in the list.
                ensureEmptyView();
                springView.onFinishFreshAndLoad();
            }
        });
    }

    /**
     * Defaults to an empty string so the title and the fetch get a string even when the bundle is
     * null or lacks the key.
     */
    private String aids = "";

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        if (bundle != null) {
            aids = bundle.getString("aids", "");
        }

    }

    /**
     * Casts the tapped item to CloudContact and opens that user's home page by account id.
     */
    @Override
    protected void onItemClick2(AbsModel item) {
        CloudContact contact = (CloudContact) item;
        openContact(contact);
    }

    @Override
    protected void initTopbar(Topbar topbar) {
        // The count comes from the id string, not from the loaded contacts. For example "1,2,3"
        // gives 已邀请(3), and an empty string gives 已邀请(0).
        topbar.setTitle(String.format("已邀请(%d)", aids.isEmpty() ? 0 : aids.split(",").length));
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
    }

    @Override
    public boolean onFillingContentView(BaseViewHolder helper, Object item, TextView v) {
        return fillFansInfo(helper, (CloudContact) item, v);
    }

    @Override
    public boolean onFillingLeftCheckBox(BaseViewHolder helper, Object item, CheckBox v) {
        return fillLeftCheckBox(helper, (CloudContact) item, v);
    }

    @Override
    public boolean onFillingLogo(BaseViewHolder helper, Object item, ImageView v) {
        return fillLogo(helper, (CloudContact) item, v);
    }

    @Override
    public boolean onFillingLogoBottomIcon(BaseViewHolder helper, Object item, ImageView v) {
        return fillLogoBottomIcon(helper, (CloudContact) item, v);
    }

    @Override
    public boolean onFillingName(BaseViewHolder helper, Object item, TextView v) {
        return fillName(helper, (CloudContact) item, v);
    }

    @Override
    public boolean onFillingNameTailImg(BaseViewHolder helper, Object item, ImageView v) {
        return fillNameTailImg(helper, (CloudContact) item, v);
    }

    @Override
    public boolean onFillingSection(BaseViewHolder helper, Object item, Object previousItem, TextView tvSection) {
        return fillSection(helper, (CloudContact) item, (CloudContact) previousItem, tvSection);
    }

    /**
     * Starts the fetch; aids must already be set from the bundle at this point.
     */
    @Override
    protected void initSubViews() {
        hideSearchParent();
        loadContacts(aids);
    }

}
