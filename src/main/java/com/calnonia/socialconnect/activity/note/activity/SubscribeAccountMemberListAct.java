/*
 * Member picker for a group send. It reuses the friend-selection screen but fills it with the
 * virtual home members of the home id from the extras, leaving out the signed-in account. The top
 * bar gets a new title and a done label in slot 4 that confirms the selection, and back hides the
 * keyboard before closing.
 */
package com.calnonia.socialconnect.activity.note.activity;

import android.os.Bundle;
import android.view.View;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.activity.SelectFriendToCreateTalkGroupAct;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeMember;

import logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscribeAccountMemberListAct extends SelectFriendToCreateTalkGroupAct {
    /**
     * Set from the extras before the base class reads its own, and used by loadContacts for the
     * fetch.
     */
    private long homeId;

    @Override
    protected void loadContacts() {
        ContactHelper.fetchVirtualHomeMembers(homeId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String message) {
                // A failed fetch is only logged, and the current list stays as it was.
                Logger.error(message);
            }

            @Override
            public void onSuccess(Object tag, JSONObject json) {
                JSONArray jlist = json.optJSONArray("list");
                ArrayList<VirtualHomeMember> contactList = new ArrayList<>();
                // A missing or empty list leaves contactList untouched and skips the refresh.
                if (jlist != null && jlist.length() > 0) {
                    for (int i = 0; i < jlist.length(); i++) {
                        // The try sits inside the loop, so a bad entry is skipped and the rest are
                        // still added.
                        try {
                            VirtualHomeMember member = VirtualHomeMember.homePersonJson(jlist.getJSONObject(i));
                            // Members whose profile id equals the current account id are left out.
                            if (member.getProfileSimple().getId() != GroupApplication.getInstance().getAccountId())
                                contactList.add(member); //过滤自己
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The inherited list is cleared and refilled in place, then redrawn, so it
                    // always matches the latest non-empty response.
                    SubscribeAccountMemberListAct.this.contactList.clear();
                    SubscribeAccountMemberListAct.this.contactList.addAll(contactList);
                    refreshList();
                }
            }
        });
    }

    /**
     * Left empty on purpose, so the base screen's extra sub-views are not set up here.
     */
    @Override
    protected void initSubViews() {
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        if (bundle != null) {
            this.homeId = bundle.getLong("BUNDLE_HOME_ID");
        }
        super.readIntentExtras(bundle);
    }

    @Override
    protected void initTopbar(Topbar topbar) {
        topbar.setTitleAndVisibility("选择群发成员", true, false, false);
        topbar.setSlotText("完成", 4);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                confirmSelection();
            }

            @Override
            public void onBackClick(View v) {
                // The keyboard is hidden through the window token of view 9002 before the screen
                // closes.
                inputMethodManager.hideSoftInputFromWindow(viewFinder.getView(9002).getWindowToken(), 0);
                finish();
            }

            @Override
            public void onMiddleClick(View v) {
            }
        });
        refreshTopbarCount();
    }
}
