/*
 * Lists messages for the id passed as "BUNDLE_AID", reusing the list, adapter and refresh layout
 * that RmsgListSingleFragment sets up; it changes only how messages are fetched and the adapter
 * mode. reloadRmsgs sends the request, and parseResponse turns the "list" array into Rmsg objects.
 * onSuccess then hands the refresh layout a callback that merges them into the inherited rmsgList
 * when the layout asks for the count.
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

public class RmsgListFragment extends RmsgListSingleFragment {
    private long aid;

    @Override
    protected void parseArguments(Bundle bundle) {
        // A missing key gives 0, which is then sent as the id.
        aid = bundle.getLong("BUNDLE_AID");
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
    }

    @Override
    protected CommonRmsgAdapter.Mode getAdapterMode() {
        return CommonRmsgAdapter.Mode.FUNCTION_MORE_DISABLE;
    }

    @Override
    protected void reloadRmsgs(final String sinceId) {
        int refreshCount = 20;
        // A refresh asks for at least the current count, so 30 shown messages request 30 and 5
        // request 20; paging asks for 20.
        if (TextUtils.isEmpty(sinceId)) {
            refreshCount = Math.max(20, rmsgList.size());
        }
        ContactHelper.requestRmsgList(aid, null, null, "", null, 0L, 0L, 0L, 0L, sinceId, refreshCount, new ImRequest.ImCallback2() {
            @Override
            public void onFailure(Object extData, String errMsg) {
                Logger.error(errMsg);
                // null lets the layout end its loading state without data.
                refreshLayout.onFirstPageLoaded(null);
            }

            @Override
            public Object parseResponse(Object extData, JSONObject rspObj) {
                JSONArray jsonArray = JsonReflector.extractValue(rspObj, "list", JSONArray.class);
                ArrayList<Rmsg> rmsgList = new ArrayList<>();
                // An empty or missing array gives an empty list rather than null, so the merge
                // adds nothing and reports 0.
                if (jsonArray == null || jsonArray.length() == 0) {
                    return rmsgList;
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Rmsg rmsg = new Rmsg(jsonObject);
                        rmsgList.add(rmsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return rmsgList;
            }

            @Override
            public void onSuccess(Object extData, final Object data) {
                CusCanRefreshLayout.DataLoadCallback callback = new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        // A refresh clears the shown list and removes the cached entry under
                        // getRequestKey(), so old cached messages are not used again.
                        if (TextUtils.isEmpty(sinceId)) {
                            // This still refers to the inherited field, since the local of the
                            // same name is declared only on the next line.
                            rmsgList.clear();
                            CacheManager.getInstance().removeActivityByName(getRequestKey());
                        }
                        ArrayList<Rmsg> rmsgList = (ArrayList<Rmsg>) data;
                        if (rmsgList == null) {
                            return 0;
                        }
                        // The qualified name picks the field; the unqualified rmsgList here is the
                        // parsed page.
                        RmsgListFragment.this.rmsgList.addAll(rmsgList);
                        return rmsgList.size();
                    }
                };
                refreshLayout.onFirstPageLoaded(callback);
            }
        });
    }
}
