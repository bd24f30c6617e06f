/*
 * Lists the messages created by the signed-in account, using the list, adapter and refresh layout
 * of RmsgListSingleFragment. reloadRmsgs calls ContactHelper.fetchRmsgs with the current account
 * id and converts the response's "list" array into Rmsg objects. It then feeds them to the refresh
 * layout, whose getCount callback moves them into rmsgList.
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
import account.AccountManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RmsgMyCreateListFragment extends RmsgListSingleFragment {

    @Override
    protected void parseArguments(Bundle bundle) {
        // Set unconditionally; the bundle is not read.
        requestType = 3000;
    }

    @Override
    protected CommonRmsgAdapter.Mode getAdapterMode() {
        return CommonRmsgAdapter.Mode.FUNCTION_RELATION_DEGREE_DISABLE;
    }

    @Override
    protected void reloadRmsgs(final String keyword) {
        // With 7 items shown and no keyword, count stays 20; with 60 shown it becomes 60, so a
        // refresh reloads everything already visible. A keyword search always asks for 20.
        int count = 20;
        if (TextUtils.isEmpty(keyword))
            count = Math.max(20, rmsgList.size());
        // The account id is read from AccountManager at call time, and the arguments between it
        // and the keyword are all null or 0.
        ContactHelper.fetchRmsgs(AccountManager.getInstance().getAccountId(), null, null, null, null, 0L, 0L,
                0L, 0L, keyword, count, new ImRequest.ImCallback2() {
                    @Override
                    public void onFailure(Object requestCode, String errString) {
                        Logger.printError(errString);
                        // No callback is given on failure, so rmsgList keeps its current contents.
                        refreshLayout.onFirstPageLoaded(null);
                    }

                    @Override
                    public Object parseResult(
                            Object requestCode, JSONObject response) {
                        org.json.JSONArray list_json = JsonReflector.extractValue(response, "list", JSONArray.class);
                        ArrayList list_add = new ArrayList<Rmsg>();
                        if (null != list_json && list_json.length() > 0) {
                            // Elements that throw JSONException are logged and skipped, so one bad
                            // entry does not drop the rest.
                            for (int i = 0; i < list_json.length(); i++) {
                                try {
                                    JSONObject j = list_json
                                            .getJSONObject(i);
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
                                // Clearing happens only for a plain reload; the cache entry under
                                // getRequestKey() is dropped together with the old items.
                                if (TextUtils.isEmpty(keyword)) {
                                    rmsgList.clear();
                                    CacheManager.getInstance().removeActivityByName(getRequestKey());
                                }
                                ArrayList list = (ArrayList) returnValue;
                                // A null result counts as zero new items.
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
