/*
 * Reuses the friend-selection screen to pick new administrators from a virtual home's members.
 * readIntentExtras stores homeId before the parent reads its own extras. loadContacts fetches the
 * members for that id and fills the inherited contactList with the eligible ones. The top bar's
 * done button hands the selection to the inherited confirmSelection.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeMember;

import java.util.ArrayList;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从群成员中选取管理员界面
 */
public class GroupAddAdminAct extends SelectFriendToCreateTalkGroupAct {

    /**
     * Taken from the "homeId" extra, 0 when absent; it is the only argument of the member query.
     */
    private long homeId;

    /**
     * 加载最新列表
     */
    @Override
    protected void loadContacts() {
        // A member is kept only when it is not the current account and its isAboveManager returns
        // false.
        ContactHelper.getHomeMembers(homeId, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject json) {
                JSONArray array = json.optJSONArray("list");

                ArrayList<VirtualHomeMember> profiles = new ArrayList<VirtualHomeMember>();
                // When the array is missing or empty the whole block is skipped, so the previous
                // contactList and list view stay as they were.
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            VirtualHomeMember vhm = VirtualHomeMember.homePersonJson(array.getJSONObject(i));
                            if (vhm.getProfileSimple().getId() == GroupApplication.getInstance().getAccountId())
                                continue;// 添加的时候不显示自己
                            if (!vhm.isAboveManager()) {
                                profiles.add(vhm);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // contactList is cleared only after parsing finishes, so members that fail to
                    // parse drop out silently and do not stop the rest.
                    contactList.clear();
                    contactList.addAll(profiles);
                    refreshList();
                }
            }

            @Override
            public void onFailure(Object tag, String errMsg) {
                // Failures are only logged; the list stays unchanged and the user sees no message.
                Logger.error(errMsg);
            }
        });
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            homeId = savedInstanceState.getLong("homeId");
        }
        // The parent reads its own extras from the same bundle after homeId is stored.
        super.readIntentExtras(savedInstanceState);
    }


    @Override
    protected void initTopbar(Topbar topbar) {
        topbar.setTitleAndVisibility("添加管理员", true, false, false);
        topbar.setSlotText("完成",4);
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onMiddleClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(viewFinder.getView(9002).getWindowToken(), 0);
                finish();

            }

            @Override
            public void onRightClick(View v) {
                // Selection handling comes from the parent class; this screen only connects it to
                // the right-hand top bar button.
                confirmSelection();
            }
        });
        refreshTopbarCount();
    }


    /**
     * 通讯录为空时的内容显示
     */
    @Override
    protected void setEmptyView(View view) {
        ((TextView) view.findViewById(com.calnonia.socialconnect.R.id.tv_tip)).setText("没有可添加为管理员的成员哦~");
        // Sets the administrator-specific tip text before the parent handles the empty view.
        super.setEmptyView(view);
    }

    /**
     * Overridden with an empty body, so this screen sets up no sub-views of its own.
     */
    @Override
    protected void initSubViews() {

    }
}
