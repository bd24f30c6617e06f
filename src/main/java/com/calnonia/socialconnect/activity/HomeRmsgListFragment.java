/*
 * Lists the messages of one home inside the pull-to-refresh list inherited from
 * RmsgListSingleFragment, supplying its own fetch and adapter mode. reloadRmsgs calls
 * ContactHelper.queryHomeRmsgs with the home id from the arguments. parseResult turns the
 * response's list into Rmsg objects. onResult then passes them to the refresh layout's first-page
 * callback, which fills rmsgList and reports how many items were added.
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

public class HomeRmsgListFragment extends RmsgListSingleFragment {
    private long homeId;
    @Override
    protected void parseArguments(Bundle bundle) {
        // The bundle must not be null; a missing key yields 0.
        homeId = bundle.getLong("BUNDLE_HOME_ID");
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
    protected void reloadRmsgs(final String keyword) {
        // Without a keyword, the request asks for at least as many items as are shown: 35 loaded
        // asks for 35, 5 loaded asks for 20. A keyword search asks for 20.
        int count = TextUtils.isEmpty(keyword) ? Math.max(20, rmsgList.size())
                : 20;

        // The home id is sent with an r_ prefix, so 42 becomes r_42.
        ContactHelper.queryHomeRmsgs(0,null,null, "r_" +  homeId,0,
                null,null,null,0L,0l,0l,0l,0, symbol,keyword,count,inChannelFlag,new ImRequest.ImCallback2() {
                    @Override
                    public void onError(Object tag, String reason) {
                        Logger.error(reason);
                        // On error, the refresh layout is still told the first page finished, but
                        // with no data callback.
                        refreshLayout.onFirstPageLoaded(null);
                    }

                    @Override
                    public Object parseResult(Object tag, JSONObject jsonObject) {
                        JSONArray list = JsonReflector.extractValue(jsonObject, "list", JSONArray.class);
                        ArrayList tempRList = new ArrayList();
                        if (null != list && list.length() > 0) {
                            for (int i = 0; i < list.length(); i++) {
                                try {
                                    JSONObject obj = list.getJSONObject(i);
                                    Rmsg rmsg = new Rmsg(obj);
                                    tempRList.add(rmsg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return tempRList;
                    }

                    @Override
                    public void onResult(Object tag, final Object result) {
                        refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                            @Override
                            public int getCount() {
                                if (TextUtils.isEmpty(keyword)) {
                                    // Only a plain reload replaces the list and removes the cached
                                    // entry for getRequestKey(); a keyword search appends to what
                                    // is shown.
                                    rmsgList.clear();

                                    CacheManager.getInstance().removeActivityByName(getRequestKey());
                                }

                                ArrayList tempRList = (ArrayList) result;
                                // A null result counts as zero new items.
                                if (tempRList == null) {
                                    return 0;
                                }

                                rmsgList.addAll(tempRList);

                                return tempRList.size();
                            }
                        });
                    }
                });
    }
}
