/*
 * Shows AI robot search results for a single tab and fetches more of them on demand. The first
 * batch comes through appendResults, which the shared result flow in SearchResultFragment calls.
 * Later batches come from loadMore, which the refresh layout triggers on load-more. Both paths
 * hand rows to the refresh layout as a DataLoadCallback, so rows join the shared items list only
 * when the layout calls getCount. A reply is dropped if the keyword changed while the request was
 * in flight.
 */
package valralia;

import android.text.TextUtils;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.core.model.AIRobotInfo;
import com.calnonia.core.model.SearchLineItem;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.helper.ContactHelper;

import logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AiRobotResultFragment extends SearchResultFragment {
    @Override
    protected void onListUpdated() {
    }

    @Override
    protected boolean isAllLoaded() {
        // Reads only the flag that onResultsLoaded sets for tab pageIndex10, which it stores at
        // index tab − 1. This page counts as loaded once its own tab has reported, whatever the
        // other tabs have done.
        return loadedFlags[pageIndex10 - 1];
    }

    @Override
    protected void loadMore() {
        final String currentKeyword = keyword;
        String ids = "";
        // Joins the ids of the rows already listed with commas and no trailing comma: ids 5, 9 and
        // 12 give "5,9,12", and an empty list gives an empty string.
        for (int i = 0; i < items.size(); i++) {
            ids += ((SearchLineItem) items.get(i)).getId() + (i == items.size() - 1 ? "" : ",");
        }
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // The reply comes back later, so onSuccess compares the live keyword with the copy taken
        // when the request was made.
        ContactHelper.searchAiRobots(keyword, ids, 20, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String msg) {
                Logger.log(msg);
                refreshLayout.onFirstPageLoaded(null);
            }

            @Override
            public void onSuccess(Object tag, final JSONObject json) {
                // reset sets keyword to an empty string, so a reply that arrives after a reset
                // also fails this check.
                if (!currentKeyword.equals(keyword)) {
                    // 关键词已变更,需要释放加载标记
                    refreshLayout.finishRefresh();
                    return;
                }
                refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        int pageSize = 0;
                        try {
                            ArrayList aiRobotInfos = new ArrayList();
                            JSONArray jsonArray = json.optJSONArray("list");
                            if (jsonArray != null) {
                                pageSize = jsonArray.length();
                                for (int m = 0; m < jsonArray.length(); m++) {
                                    JSONObject object = jsonArray.getJSONObject(m);
                                    AIRobotInfo aiRobotInfo = new AIRobotInfo(object);
                                    aiRobotInfos.add(aiRobotInfo);
                                }
                            }
                            items.addAll(aiRobotInfos);
                            onListUpdated();
                            // Counts the JSON entries; on a parse exception no rows are added
                            // and 0 is returned.
                            return pageSize;
                        } catch (Exception e) {
                            Logger.log(e.toString());
                            pageSize = 0;
                        }
                        return pageSize;
                    }
                });
            }
        });
    }

    @Override
    protected void appendResults(final ArrayList data, int position) {
        // Batches for other tabs are ignored. Unlike the base class, there is no section header
        // and no three-row limit, so every row of the batch is shown.
        if (position != pageIndex10) {
            return;
        }
        refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
            @Override
            public int getCount() {
                if (data != null && !data.isEmpty()) {
                    for (int i = 0; i < data.size(); i++) {
                        SearchLineItem searchLineItem = (SearchLineItem) data.get(i);
                        // Every row except the last gets a thick bottom line.
                        searchLineItem.setHasBottomThickLine(i < data.size() - 1);
                        searchLineItem.setItemPosition(i);
                        items.add(searchLineItem);
                    }
                }
                return data != null ? data.size() : 0;
            }
        });
    }
}
