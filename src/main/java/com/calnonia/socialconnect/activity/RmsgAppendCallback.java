/*
 * Applies a server page of rmsg items to the fragment's list when the refresh layout asks for the
 * loaded count. An empty query marks a refresh. On a refresh the old ids can be recorded as read,
 * the list and its cached entry are cleared, and then the new items, a local top-up from
 * loadCachedRmsgs and a read divider are added. A non-empty query only appends a further page.
 */
package com.calnonia.socialconnect.activity;

import android.text.TextUtils;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.util.UnreadCountCache;
import com.calnonia.socialconnect.util.ViewHistoryCache;
import com.calnonia.util.CacheManager;

import java.util.ArrayList;
import org.greenrobot.eventbus.EventBus;

class RmsgAppendCallback implements CusCanRefreshLayout.DataLoadCallback {
    final RmsgRequestCallback requestCallback;
    final Object result;

    RmsgAppendCallback(RmsgRequestCallback req, Object res) {
        requestCallback = req;
        result = res;
    }

    // 请求成功后更新列表数据，返回新增条数
    @Override
    public int getCount() {
        RmsgListSingleFragment fragment = requestCallback.fragment;
        if (fragment.needRecordRead) {
            // Ids are recorded from the list as it stood before the clear below, keyed by the seek
            // type's ordinal, so insertDivider can later mark where unseen items begin.
            if (TextUtils.isEmpty(requestCallback.query)) {
                fragment.rmsgAdapter.setLineLimit(requestCallback.seekType.ordinal());
                for (int i = 0; i < fragment.rmsgList.size(); i++) {
                    ViewHistoryCache.getInstance().putTime(requestCallback.seekType.ordinal(), ((Rmsg) fragment.rmsgList.get(i)).getId());
                }
            }
        }
        if (TextUtils.isEmpty(requestCallback.query)) {
            fragment.localStartIndex = -1;
            fragment.rmsgList.clear();
            CacheManager.getInstance().removeActivityByName(fragment.getRequestKey());
            UnreadCountCache.getInstance().refreshUnreadCounts(fragment.channelId);
            if (fragment.isMainTabList) {
                EventBus.getDefault().post(new Rmsg());
            }
        }

        // A null result leaves a refreshed list empty and reports zero new items.
        ArrayList data = (ArrayList) result;
        if (data == null) {
            return 0;
        }

        fragment.rmsgList.addAll(data);
        fragment.loadCachedRmsgs(requestCallback.query, data.size(), true);
        if (fragment.needRecordRead) {
            if (TextUtils.isEmpty(requestCallback.query)) {
                fragment.insertDivider(requestCallback.seekType);
            }
        }
        // The count is the size of the server page and leaves out any placeholder, local items or
        // divider added above.
        return data.size();
    }
}
