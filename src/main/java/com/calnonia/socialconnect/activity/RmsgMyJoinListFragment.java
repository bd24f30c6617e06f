/*
 * Lists messages the user joined, using the list, adapter and refresh layout of
 * RmsgListSingleFragment. reloadRmsgs fetches them with ContactHelper.fetchJoinedRmsgs and parses
 * them into Rmsg objects. The refresh layout adds them to rmsgList through getCount. Unlike the
 * collected and created lists, entries whose status is -1 are dropped while parsing.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.adapter.CommonRmsgAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.util.CacheManager;
import com.calnonia.util.JsonReflector;
import logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RmsgMyJoinListFragment extends RmsgListSingleFragment {

    @Override
    protected void parseArguments(Bundle bundle) {
        // Fixed regardless of the bundle.
        requestType = 1000;
    }

    @Override
    protected CommonRmsgAdapter.Mode getAdapterMode() {
        return CommonRmsgAdapter.Mode.FUNCTION_MORE_DISABLE;
    }

    @Override
    protected void reloadRmsgs(final String keyword) {
        // For example, 30 items shown and no keyword gives a count of 30, so a refresh keeps that
        // many; a search asks for 20.
        int count = 20;
        if (TextUtils.isEmpty(keyword))
            count = Math.max(20, rmsgList.size());
        ContactHelper.fetchJoinedRmsgs(keyword, count, new ImRequest.ImCallback2() {
            @Override
            public void onFailure(Object requestCode, String errString) {
                Logger.printError(errString);
                // Passing null gives the refresh layout no callback, so nothing is added.
                refreshLayout.onFirstPageLoaded(null);
            }

            @Override
            public Object parseResult(Object requestCode, JSONObject response) {
                org.json.JSONArray list_json = JsonReflector.extractValue(response, "list", JSONArray.class);
                ArrayList list_add = new ArrayList<Rmsg>();
                if (null != list_json && list_json.length() > 0) {
                    for (int i = 0; i < list_json.length(); i++) {
                        try {
                            JSONObject j = list_json.getJSONObject(i);
                            Rmsg rmsg = new Rmsg(j);
                            // Rows with status -1 never reach rmsgList, so the count returned by
                            // getCount excludes them.
                            if (rmsg.getStatus() != -1)
                                list_add.add(rmsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return list_add;
            }

            @Override
            public void onResult(Object requestCode, final Object returnValue) {
                refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        // Only a reload without a keyword replaces the list and drops the cached
                        // entry; search results are appended.
                        if (TextUtils.isEmpty(keyword)) {
                            rmsgList.clear();
                            CacheManager.getInstance().removeActivityByName(getRequestKey());
                        }
                        ArrayList list = (ArrayList) returnValue;
                        if (list == null)
                            return 0;
                        rmsgList.addAll(list);
                        return list.size();
                    }
                });
            }
        });
    }
}
