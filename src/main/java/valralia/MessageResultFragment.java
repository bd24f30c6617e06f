/*
 * Shows chat message search results for a single tab and loads more of them on demand.
 * appendResults accepts the first batch only when its tab matches pageIndex10, and then shows
 * every row. loadMore sends the keyword and the ids already listed to ContactHelper.searchRmsgs
 * and parses the "list" array of the reply into Rmsg rows. Rows are appended to the shared items
 * list only when the refresh layout calls getCount on the callback it is given. A reply for an
 * outdated keyword is dropped.
 */
package valralia;

import android.text.TextUtils;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.core.model.SearchLineItem;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Rmsg;

import logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageResultFragment extends SearchResultFragment {
    @Override
    protected void onListUpdated() {
    }

    @Override
    protected boolean isAllLoaded() {
        // Uses only the flag for its own tab, at index pageIndex10 − 1 as set by onResultsLoaded,
        // instead of the base class check across all tabs.
        return loadedFlags[pageIndex10 - 1];
    }

    @Override
    protected void loadMore() {
        final String currentKeyword = keyword;
        String ids = "";
        // Rows with ids 3 and 7 give "3,7", and an empty list gives an empty string. The string is
        // built even when the keyword is empty and the method returns.
        for (int i = 0; i < items.size(); i++) {
            ids += ((SearchLineItem) items.get(i)).getId() + (i == items.size() - 1 ? "" : ",");
        }
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // No page number is passed, only the ids already listed and a size of 20. So this class
        // keeps no page counter, and reset has nothing extra to clear.
        ContactHelper.searchRmsgs(0,currentKeyword, null, null, null, -1, 0, 0, 0, 0, ids, 20, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String msg) {
                Logger.log(msg);
                refreshLayout.onFirstPageLoaded(null);
            }

            @Override
            public void onSuccess(Object tag, final JSONObject json) {
                // reset empties keyword, so replies that arrive after a reset are dropped too.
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
                            ArrayList rmsgs = new ArrayList();
                            JSONArray jsonArray = json.optJSONArray("list");
                            if (jsonArray != null) {
                                // The page size counts JSON entries; if parsing fails part way,
                                // no rows are added and 0 is returned.
                                pageSize = jsonArray.length();
                                for (int m = 0; m < jsonArray.length(); m++) {
                                    JSONObject object = jsonArray.getJSONObject(m);
                                    Rmsg rmsg = new Rmsg(object);
                                    rmsgs.add(rmsg);
                                }
                            }
                            items.addAll(rmsgs);
                            onListUpdated();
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
        if (position != pageIndex10) {
            return;
        }
        refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
            @Override
            public int getCount() {
                if (data != null && !data.isEmpty()) {
                    for (int i = 0; i < data.size(); i++) {
                        SearchLineItem searchLineItem = (SearchLineItem) data.get(i);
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
