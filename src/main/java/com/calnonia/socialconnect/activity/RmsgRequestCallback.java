/*
 * Handles the server reply for a list request from the fragment, turning the JSON "list" array
 * into Rmsg objects and handing them to the refresh layout. The seek type, class id and query
 * captured at request time let onSuccess drop replies that arrive after the filters changed. They
 * are then passed on to RmsgAppendCallback, which updates the fragment's list.
 */
package com.calnonia.socialconnect.activity;

import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.view.CusPersonRelationDepthSelector;
import com.calnonia.util.JsonReflector;

import java.util.ArrayList;

import logging.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import account.AccountManager;

class RmsgRequestCallback extends ImRequest.ImCallback2 {
    final RmsgListSingleFragment fragment;
    final CusPersonRelationDepthSelector.SeekType seekType;
    final long classIdAtRequest;
    final String query;

    RmsgRequestCallback(RmsgListSingleFragment frag, CusPersonRelationDepthSelector.SeekType type,
                        long classId, String queryStr) {
        fragment = frag;
        seekType = type;
        classIdAtRequest = classId;
        query = queryStr;
    }

    @Override
    public void onFailure(Object requestObject, String errorMsg) {
        Logger.log(errorMsg);
        fragment.refreshLayout.onFirstPageLoaded(null);
    }

    @Override
    public Object parseResponse(Object requestObject, JSONObject responseObject) {
        JSONArray arrayFromObject = JsonReflector.getValue(responseObject, "list", JSONArray.class);
        ArrayList recommendFriends = new ArrayList();
        if (arrayFromObject != null && arrayFromObject.length() > 0) {

            for (int i = 0; i < arrayFromObject.length(); i++) {
                try {
                    JSONObject item = arrayFromObject.getJSONObject(i);
                    Rmsg recommend = new Rmsg(item);
                    if (fragment.requestType == -96) {
                        // For the class list (-96), an item from a different positive class than
                        // the selected one gets look mode 5. For example, selected class 7 with
                        // item class 9 gives 5, while item class 0 or 7 takes the fragment's
                        // lookMode.
                        if (fragment.classId > 0 && recommend.getRealClassId() != fragment.classId && recommend.getRealClassId() > 0) {
                            recommend.setLookMode(5);
                        } else {
                            recommend.setLookMode(fragment.lookMode);
                        }
                    }
                    recommendFriends.add(recommend);
                } catch (JSONException e) {
                    // A malformed entry is skipped, so the result can be shorter than the array; a
                    // missing or empty array yields an empty list, not null.
                    e.printStackTrace();
                }
            }
        }
        return recommendFriends;
    }

    @Override
    public void onSuccess(Object requestObject, final Object responseObject) {
        // 异步，类型已更新，则丢弃结果
        if (seekType != fragment.seekType) {
            return;
        }
        // 课程也变化了丢弃结果
        if (fragment.classId != classIdAtRequest) {
            return;
        }

        ArrayList data = (ArrayList) responseObject;

        // Headers are settled before the page is applied: the share-account header is hidden, and
        // the not-login header follows the current login state.
        fragment.updateShareAccountHeader(false);
        fragment.updateNotLoginHeader(!AccountManager.getInstance().isLoggedIn());

        fragment.refreshLayout.onFirstPageLoaded(new RmsgAppendCallback(this, responseObject));

    }
}
