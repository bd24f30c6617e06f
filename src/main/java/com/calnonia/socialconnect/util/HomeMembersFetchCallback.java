/*
 * Finishes a home fetch: parses the member list into the VirtualHomeInfo already placed in the
 * cache, schedules a save, and sends onModelUpdated to the callers that HomeFetchCallback
 * registered.
 */
package com.calnonia.socialconnect.util;

import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class HomeMembersFetchCallback extends ImRequest.ImCallback {

    final HomeFetchCallback owner;
    final VirtualHomeInfo info;

    HomeMembersFetchCallback(HomeFetchCallback owner, VirtualHomeInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void onSuccess(Object obj, JSONObject jo) {
        JSONArray ja = jo.optJSONArray("list");
        try {
            ArrayList<VirtualHomeMember> marr = new ArrayList<>();
            if (ja != null && ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    marr.add(VirtualHomeMember.homePersonJson(ja.getJSONObject(i)));
                }
            }
            // An empty or missing list sets an empty member list.
            info.setMemberList(marr);
            EntityCacheController.scheduleSave();
            owner.controller.notifyPendingUpdate(info);
        } catch (Exception e) {
            e.printStackTrace();
            // On a parse error the member waiters are dropped without being called, which frees
            // the key for the next home fetch.
            owner.controller.removePendingFetch(VirtualHomeInfo.class, owner.id, EntityCacheController.pendingMemberFetches);
        }
    }

    @Override
    public void onFailure(Object obj, String error) {
        // Same cleanup as a parse error: the waiters get no call.
        owner.controller.removePendingFetch(VirtualHomeInfo.class, owner.id, EntityCacheController.pendingMemberFetches);
    }
}
