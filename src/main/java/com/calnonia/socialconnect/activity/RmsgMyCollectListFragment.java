/*
 * Lists the user's collected messages, using the list, adapter and refresh layout of
 * RmsgListSingleFragment. reloadRmsgs fetches through ContactHelper, turns the response's "list"
 * array into Rmsg objects and hands them to the refresh layout. The refresh layout moves them into
 * rmsgList through the getCount callback. The IM-selection flag from the host activity decides
 * whether the adapter's click cover is on.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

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

public class RmsgMyCollectListFragment extends RmsgListSingleFragment {
    /**
     * Kept so the flag survives until the adapter exists; it is applied in initViews and in
     * setImSelectionMode.
     */
    private boolean imSelectionMode = false;

    @Override
    protected void parseArguments(Bundle bundle) {
        // The bundle is ignored, so requestType is 2000 for every instance.
        requestType = 2000;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // Applied again after super.initViews, so a flag set before the adapter existed still
        // takes effect.
        rmsgAdapter.setClickCoverEnabled(imSelectionMode);
    }


    @Override
    protected CommonRmsgAdapter.Mode getAdapterMode() {
        return CommonRmsgAdapter.Mode.FUNCTION_MORE_DISABLE;
    }

    @Override
    protected void reloadRmsgs(final String keyword) {
        // Without a keyword the request covers at least what is already shown: with 45 items
        // loaded it asks for 45, and with 10 it asks for 20. A search always asks for 20.
        int count = 20;
        if (TextUtils.isEmpty(keyword))
            count = Math.max(20, rmsgList.size());
        ContactHelper.fetchCollectedRmsgs(keyword, count, new ImRequest.ImCallback2() {
            @Override
            public void onFailure(Object requestCode, String errString) {
                Logger.printError(errString);
                // Null is passed in place of a callback, so nothing is added to rmsgList on
                // failure.
                refreshLayout.onFirstPageLoaded(null);
            }

            @Override
            public Object parseResult(Object requestCode, JSONObject response) {
                org.json.JSONArray list_json = JsonReflector.extractValue(response, "list", JSONArray.class);
                ArrayList list_add = new ArrayList<Rmsg>();
                if (null != list_json && list_json.length() > 0) {
                    // An element that fails to parse is logged and skipped, and the others are
                    // kept. A missing or empty "list" gives an empty list.
                    for (int i = 0; i < list_json.length(); i++) {
                        try {
                            JSONObject j = list_json.getJSONObject(i);
                            Rmsg rmsg = new Rmsg(j);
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
                        // Only a reload without a keyword clears rmsgList and the cached entry
                        // under getRequestKey() before adding; a search adds to the current
                        // entries.
                        if (TextUtils.isEmpty(keyword)) {
                            rmsgList.clear();
                            CacheManager.getInstance().removeActivityByName(getRequestKey());
                        }
                        ArrayList list = (ArrayList) returnValue;
                        if (list == null)
                            return 0;
                        rmsgList.addAll(list);
                        // The count returned is the number of items just added, not the new size
                        // of rmsgList.
                        return list.size();
                    }
                });
            }
        });
    }

    public void setImSelectionMode(boolean imSelection) {
        this.imSelectionMode = imSelection;
        if (rmsgAdapter != null) {
            rmsgAdapter.setClickCoverEnabled(imSelection);
        }
    }
}
