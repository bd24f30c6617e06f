/*
 * Shows virtual home search results for a single tab and pages through further results with a page
 * counter. The first batch arrives in appendResults when its position matches pageIndex10.
 * loadMore then requests page pageNo + 1 with 20 rows and appends the parsed VirtualHomeInfo rows
 * when the reply matches the current keyword. useFirstTab picks which loaded flag counts for this
 * page, and reset sets the counter back to 1.
 */
package valralia;

import android.text.TextUtils;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.core.model.SearchLineItem;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.StringUtil;

import logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VirtualHomeResultFragment extends SearchResultFragment {
    private int pageNo = 1;
    /**
     * True pairs with onResultsLoaded, which stores a tab's flag at index tab − 1; false pairs
     * with onResultsLoadedAt, which stores it at index position. Set it before results arrive,
     * because isAllLoaded is read on every result update.
     */
    private boolean useFirstTab = true;

    @Override
    protected void onListUpdated() {
    }

    @Override
    protected boolean isAllLoaded() {
        if (useFirstTab) {
            return loadedFlags[pageIndex10 - 1];
        }
        return loadedFlags[pageIndex10];
    }

    @Override
    protected void loadMore() {
        final String currentKeyword = keyword;
        if (TextUtils.isEmpty(currentKeyword)) {
            return;
        }
        boolean isNumberKeyword = false;
        try {
            // If the check throws, the keyword counts as non-numeric. A keyword that
            // StringUtil.isNumeric accepts is sent both as the keyword and as the fourth argument;
            // otherwise the fourth argument is null.
            isNumberKeyword = StringUtil.isNumeric(keyword);
        } catch (Exception e) {
        }
        ContactHelper.searchVirtualHomes(8, -1, keyword, isNumberKeyword ? keyword : null, null, null, pageNo + 1, 20, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String msg) {
                Logger.log(msg);
                refreshLayout.onFirstPageLoaded(null);
            }

            @Override
            public void onSuccess(Object tag, final JSONObject json) {
                if (!currentKeyword.equals(keyword)) {
                    // 关键词已变更,需要释放加载标记
                    refreshLayout.finishRefresh();
                    return;
                }
                refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        ArrayList pageItems = new ArrayList();
                        // A missing "list" array is treated as an empty page.
                        JSONArray rcmd = json.optJSONArray("list");
                        for (int j = 0; rcmd != null && j < rcmd.length(); j++) {
                            JSONObject obj = rcmd.optJSONObject(j);
                            VirtualHomeInfo virtualHomeInfo = new VirtualHomeInfo(obj);
                            pageItems.add(virtualHomeInfo);
                        }
                        int pageSize = pageItems.size();
                        items.addAll(pageItems);
                        // pageNo advances only here. Failures and dropped replies leave it
                        // unchanged, so the next load-more asks for the same page again.
                        pageNo++;
                        onListUpdated();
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
                        searchLineItem.setHasBottomThinLine(i < data.size() - 1);
                        searchLineItem.setItemPosition(i);
                        items.add(searchLineItem);
                    }
                }
                return data != null ? data.size() : 0;
            }
        });
    }

    @Override
    public void reset() {
        super.reset();
        pageNo = 1;
    }

    public void setUseFirstTab(boolean useFirstTab) {
        this.useFirstTab = useFirstTab;
    }
}
