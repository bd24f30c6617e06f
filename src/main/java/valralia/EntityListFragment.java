/*
 * Shows search-line items as a single page with no paging. Auto load-more is turned off and
 * isAllLoaded reports everything as loaded. appendResults adds results only for the page index
 * equal to pageIndex10, through the refresh layout's first-page callback.
 */
package valralia;

import android.text.TextUtils;
import android.view.View;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.core.model.SearchLineItem;

import java.util.ArrayList;

public class EntityListFragment extends SearchResultFragment {
    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        refreshLayout.setAutoLoadMoreEnable(false);
    }

    @Override
    protected void onListUpdated() {

    }

    @Override
    protected boolean isAllLoaded() {
        return true;
    }

    @Override
    protected void loadMore() {
        String lastIds = "";
        for (int i = 0; i < items.size(); i++) {
            lastIds += ((SearchLineItem) items.get(i)).getId() + (i == items.size() - 1 ? "" : ",");
        }
        TextUtils.isEmpty(keyword);
    }

    @Override
    protected void appendResults(final ArrayList results, int pageIndex) {
        if (pageIndex != pageIndex10) return;
        refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
            @Override
            public int getCount() {
                if (results != null && !results.isEmpty()) {
                    for (int i = 0; i < results.size(); i++) {
                        SearchLineItem item = (SearchLineItem) results.get(i);
                        // Every row but the last gets a bottom thin line: with three results,
                        // positions 0 and 1 get one and position 2 does not.
                        item.setHasBottomThinLine(i < results.size() - 1);
                        item.setItemPosition(i);
                        items.add(item);
                    }
                }
                // A null list adds nothing and reports 0.
                return results == null ? 0 : results.size();
            }
        });
    }
}
