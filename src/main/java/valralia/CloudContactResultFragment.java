/*
 * Shows cloud contact search results for a single tab and pages through further results with a
 * page counter. The first batch comes in through appendResults. Each load-more asks ContactHelper
 * for page pageNo + 1, and a reply for the current keyword appends the parsed contacts and
 * advances pageNo. reset sets the counter back to 1 along with clearing the base class state.
 */
package valralia;

import android.text.TextUtils;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.SearchLineItem;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.helper.ContactHelper;

import logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudContactResultFragment extends SearchResultFragment {
    /**
     * Last page taken in. It starts at 1, so the first load-more request asks for page 2. It
     * advances only inside getCount of an accepted reply, so a failed or dropped request is
     * retried with the same page number.
     */
    private int pageNo = 1;

    @Override
    protected void onListUpdated() {
    }

    @Override
    protected boolean isAllLoaded() {
        return loadedFlags[pageIndex10 - 1];
    }

    @Override
    protected void loadMore() {
        final String currentKeyword = keyword;
        if (TextUtils.isEmpty(currentKeyword)) {
            return;
        }
        ContactHelper.searchCloudContacts(keyword, pageNo + 1, 20, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String msg) {
                Logger.log(msg);
                refreshLayout.onFirstPageLoaded(null);
            }

            @Override
            public void onSuccess(Object tag, final JSONObject json) {
                // After a reset the keyword is empty, so a reply still in flight is dropped here
                // and pageNo stays unchanged.
                if (!currentKeyword.equals(keyword)) {
                    // 关键词已变更,需要释放加载标记
                    refreshLayout.finishRefresh();
                    return;
                }
                refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        ArrayList pageItems = new ArrayList();
                        // A reply with no "list" array gives null here, and the loop then adds
                        // nothing.
                        JSONArray rcmd = json.optJSONArray("list");
                        for (int j = 0; rcmd != null && j < rcmd.length(); j++) {
                            CloudContact cloudContact = CloudContact.toCloudContact(rcmd.optJSONObject(j));
                            pageItems.add(cloudContact);
                        }
                        // The count returned is the number of parsed contacts, not the number of
                        // rows in the whole list.
                        int pageSize = pageItems.size();
                        items.addAll(pageItems);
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
        // Only the batch for this fragment's own tab is used. All its rows are shown, and each row
        // except the last gets a thin bottom line where the base class uses a thick one.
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
}
