/*
 * Shows the accounts on one side of an Rmsg's privacy setting, taken from the "rmsg" extra.
 * Privacy 1 uses the black account ids and privacy 2 uses the white ones. readIntentExtras reads
 * the message, initTopbar titles the page from its privacy and initSubViews picks the id string
 * and starts loadAccountList. Results fill contacts, which getDataList hands to the list base
 * class. That class calls the onFilling* hooks for each row; here the content line is hidden and
 * the other hooks return false.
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
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.util.StringUtil;

import logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RmsgVisibleOrNotToSomebodyAct extends AbsPersonListActivity {
    /**
     * The same object is returned by getDataList. It is cleared and refilled on every successful
     * load, never replaced.
     */
    private ArrayList contacts = new ArrayList();
    private Rmsg rmsg;

    /**
     * Adds the empty view only when there are no contacts and none has been set yet, so repeated
     * calls never stack views.
     */
    private void showEmptyView() {
        if (contacts.size() == 0 && adapter.getEmptyView() == null) {
            View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_public_empty_view, null);
            adapter.setEmptyView(emptyView);
        }
    }

    private void loadAccountList(String idStr) {
        ContactHelper.loadVisibleAccounts(idStr,
                new ImRequest.ImCallback() {
                    @Override
                    public void onSuccess(Object request, JSONObject json) {
                        try {
                            // Clearing first stops a reload from duplicating rows. If parsing
                            // throws midway, the partly filled list stays but refreshList is
                            // skipped.
                            contacts.clear();
                            JSONArray array = json.optJSONArray("list");
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    CloudContact contact = CloudContact.toCloudContact(
                                            array.getJSONObject(i), "profileSimple");
                                    contacts.add(contact);
                                }
                            }
                            refreshList();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs whether or not parsing failed, so the refresh indicator always
                        // stops after a response.
                        showEmptyView();
                        springView.onFinishFreshAndLoad();
                    }

                    @Override
                    public void onFailure(Object request, final String error) {
                        // On failure, contacts keep their previous content and no empty view is
                        // added.
                        Logger.logError(error);
                        springView.onFinishFreshAndLoad();
                    }
                });
    }

    /**
     * Always hides the content line and returns true, while the other fill methods here return
     * false. The result goes back to the base class through the onFilling hooks.
     */
    public boolean hideContentView(BaseViewHolder baseViewHolder, CloudContact cloudContact, TextView contentView) {
        contentView.setVisibility(View.GONE);
        return true;
    }

    ;

    public boolean fillLeftCheckBox(BaseViewHolder baseViewHolder, CloudContact cloudContact, CheckBox left_checkbox) {
        return false;
    }

    ;

    public boolean fillLogo(BaseViewHolder baseViewHolder, CloudContact cloudContact, ImageView logo) {
        return false;
    }

    ;

    /**
     * 填充头像：底部角标
     */
    public boolean fillLogoBottomIcon(BaseViewHolder baseViewHolder, CloudContact cloudContact, ImageView img_live) {
        return false;
    }

    ;

    public boolean fillName(BaseViewHolder baseViewHolder, CloudContact cloudContact, TextView name) {
        return false;
    }

    ;

    /**
     * 填充名称：尾部角标
     */
    public boolean fillNameTailImg(BaseViewHolder baseViewHolder, CloudContact cloudContact, ImageView name_tail_img) {
        return false;
    }

    ;


    public boolean fillSection(BaseViewHolder baseViewHolder, CloudContact cloudContact, CloudContact preCloudContact, TextView section) {
        return false;
    }

    ;

    /**
     * Opens the user's home page by account id; onItemClick2 routes every row tap here.
     */
    protected void openContactProfile(CloudContact contact) {
        SocialActivityLauncher.openUserHomeById(activity,
                contact.getAccountId());
    }

    @Override
    protected ArrayList getDataList() {
        return contacts;
    }

    @Override
    public boolean fillContentText(BaseViewHolder baseViewHolder, final AbsModel absModel, TextView contentView) {
        return hideContentView(baseViewHolder, (CloudContact) absModel, contentView);
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        // When a bundle exists but holds no "rmsg", the user sees "参数错误" and the activity
        // finishes.
        if (bundle != null) {
            rmsg = (Rmsg) bundle.getSerializable("rmsg");
            if (rmsg == null) {
                showToast("参数错误");
                finish();
            }
        }
    }

    @Override
    protected void onItemClick2(final AbsModel absModel) {
        this.openContactProfile((CloudContact) absModel);
    }


    @Override
    protected void initTopbar(Topbar topbar) {
        // Privacy 1 gives "不可见列表", 2 gives "可见列表", and any other value leaves the title empty.
        topbar.setTitle(rmsg.getPrivacy() == 1 ? "不可见列表" :
                (rmsg.getPrivacy() == 2 ? "可见列表" : ""));
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onMiddleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onFillingContentView(BaseViewHolder baseViewHolder, Object o, TextView contentView) {
        return hideContentView(baseViewHolder, (CloudContact) o, contentView);
    }

    @Override
    public boolean onFillingLeftCheckBox(BaseViewHolder baseViewHolder, Object o, CheckBox left_checkbox) {
        return fillLeftCheckBox(baseViewHolder, (CloudContact) o, left_checkbox);
    }

    @Override
    public boolean onFillingLogo(BaseViewHolder baseViewHolder, Object o, ImageView logo) {
        return fillLogo(baseViewHolder, (CloudContact) o, logo);
    }

    @Override
    public boolean onFillingLogoBottomIcon(BaseViewHolder baseViewHolder, Object o, ImageView img_live) {
        return fillLogoBottomIcon(baseViewHolder, (CloudContact) o, img_live);
    }

    @Override
    public boolean onFillingName(BaseViewHolder baseViewHolder, Object o, TextView name) {
        return fillName(baseViewHolder, (CloudContact) o, name);
    }

    @Override
    public boolean onFillingNameTailImg(BaseViewHolder baseViewHolder, Object o, ImageView name_tail_img) {
        return fillNameTailImg(baseViewHolder, (CloudContact) o, name_tail_img);
    }

    @Override
    public boolean onFillingSection(BaseViewHolder baseViewHolder, Object o, Object o2, TextView section) {
        return fillSection(baseViewHolder, (CloudContact) o, (CloudContact) o2, section);
    }

    /**
     * 对获取到的数据列表进行排序
     */
    @Override
    public boolean onSortData(ArrayList datas) {
        return false;
    }

    @Override
    protected void initSubViews() {
        hideSearchParent();
        String idStr = "";
        // A privacy value other than 1 or 2 leaves idStr empty, so it ends in the same toast and
        // finish as a blank id string.
        if (rmsg.getPrivacy() == 1) {
            idStr = rmsg.getBlackAids();
        } else if (rmsg.getPrivacy() == 2) {
            idStr = rmsg.getWhiteAids();
        }
        if (StringUtil.isNotBlank(idStr)) {
            loadAccountList(idStr);
        } else {
            showToast("参数错误");
            finish();
        }
    }
}
