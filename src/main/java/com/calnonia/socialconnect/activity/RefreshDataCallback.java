/*
 * Hands one parsed page of notices to the refresh layout: getCount writes the page into the
 * activity's list and returns how many items it added.
 */
package com.calnonia.socialconnect.activity;

import com.canyinghao.canrefresh.CusCanRefreshLayout;

import java.util.ArrayList;

class RefreshDataCallback implements CusCanRefreshLayout.DataLoadCallback {
    final NoticeLoadCallback loadCallback;
    final Object data;

    RefreshDataCallback(NoticeLoadCallback callback, Object data) {
        this.loadCallback = callback;
        this.data = data;
    }

    @Override
    public int getCount() {
        // Page 1 replaces the list; later pages append to it. A null page still clears on page 1
        // and returns 0.
        if (loadCallback.page == 1) {
            loadCallback.activity.notices.clear();
        }
        ArrayList arrayList = (ArrayList) this.data;
        if (arrayList == null) {
            return 0;
        }
        loadCallback.activity.notices.addAll(arrayList);
        return arrayList.size();
    }
}
