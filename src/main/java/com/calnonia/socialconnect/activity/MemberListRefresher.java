/*
 * Turns one member-list response into rows for the subscriber screen. On page 0 it first empties
 * the activity's shared memberList, then parses each entry of "list", leaves out the home's
 * creator, appends the rest and reports the resulting size to the refresh layout.
 */
package com.calnonia.socialconnect.activity;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.socialconnect.model.VirtualHomeMember;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class MemberListRefresher implements CusCanRefreshLayout.DataLoadCallback {
    final MemberLoadCallback callback;
    final JSONObject response;

    MemberListRefresher(MemberLoadCallback callback, JSONObject response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public int getCount() {
        // Page 0 means a refresh, so old rows are cleared before the new ones are added; any other
        // page number only appends.
        if (callback.page == 0) {
            callback.activity.memberList.clear();
        }
        JSONArray list = response.optJSONArray("list");
        ArrayList infoList = new ArrayList();
        if (list != null && list.length() > 0) {
            for (int i = 0; i < list.length(); i++) {
                // Any exception while parsing or comparing an entry skips only that entry,
                // including the case where homeInfo has not loaded yet and the creator check
                // throws.
                try {
                    VirtualHomeMember member = VirtualHomeMember.homePersonJson(list.getJSONObject(i));
                    // the home's creator is not listed among the subscribers
                    if (callback.activity.homeInfo.getCreatorAid() != member.getProfileSimple().getId())
                        infoList.add(member);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            callback.activity.memberList.addAll(infoList);
        }
        // Returns the total number of rows held, not the number added here: 30 rows held plus 5
        // parsed gives 35.
        return callback.activity.memberList.size();
    }
}
