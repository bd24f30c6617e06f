/*
 * Lists the members of one home who are not managers and, in mode 1, returns the one the user
 * picks. readIntentExtras stores homeId and then defers to the parent. loadContacts fetches the
 * home's members, filters them, replaces contactList and calls refreshList. onContactPicked sends
 * the chosen contact back as the activity result.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeMember;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupOrdinaryMemberListAct extends SelectFriendToCreateTalkGroupAct {

    private long homeId;

    /**
     * Only mode 1 reacts: the picked contact is returned under RETURN_SINGLE_SELECTED_MEMBER with
     * RESULT_OK, and the screen closes.
     */
    @Override
    protected void onContactPicked(CloudContact user) {
        if (mode == 1) {
            Intent intent = new Intent();
            intent.putExtra("RETURN_SINGLE_SELECTED_MEMBER", user);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void initSubViews() {

    }

    /**
     * Each entry is parsed separately, so one malformed entry is skipped without losing the rest.
     * Members for whom isAboveManager is true are filtered out. When the response has no list or
     * an empty one, contactList and the view stay as they were.
     */
    @Override
    protected void loadContacts() {
        ContactHelper.getHomeMembers(
                homeId,
                0,
                new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object data, String error_msg) {
                        logging.Logger.show(error_msg);
                    }

                    @Override
                    public void onSuccess(Object data, JSONObject response) {
                        JSONArray array = response.optJSONArray("list");
                        ArrayList<CloudContact> list = new ArrayList<>();
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                try {
                                    VirtualHomeMember member = VirtualHomeMember
                                            .homePersonJson(array.getJSONObject(i));
                                    if (!member.isAboveManager()) {
                                        list.add(member);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            contactList.clear();
                            contactList.addAll(list);
                            refreshList();
                        }
                    }
                });
    }

    /**
     * homeId is stored before delegating to the parent, so it is already set during the parent's
     * handling.
     */
    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            homeId = savedInstanceState.getLong("homeId");
        }
        super.readIntentExtras(savedInstanceState);
    }

    @Override
    protected void initTopbar(Topbar topbar) {
        // The right slot is labelled but its click handler does nothing.
        topbar.setTitleAndVisibility("成员", true, false, false);
        topbar.setSlotText("完成", 4);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                // Hides the soft keyboard using the window token of the view that viewFinder
                // returns for that id, then closes the screen.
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
