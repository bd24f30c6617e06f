/*
 * Handles the reply to one notice page request for ArticleCircleNoticeListAct. parseResponse turns
 * the list array into Notice objects, and onSuccess passes them to the refresh layout through a
 * RefreshDataCallback. onFailure reports the message and can hand the page number back.
 */
package com.calnonia.socialconnect.activity;

import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.im.Notice;
import com.calnonia.util.JsonReflector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

class NoticeLoadCallback extends ImRequest.ImCallback2 {
    final ArticleCircleNoticeListAct activity;
    /**
     * The page this request asked for, fixed when the callback was made.
     */
    final int page;

    NoticeLoadCallback(ArticleCircleNoticeListAct activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void onFailure(Object tag, String msg) {
        // A failed load-more gives its page back, so the next try asks for the same page again.
        if (page > 1 && activity.page == page) {
            // Only a page above 1 that is still the latest request is rolled back, so a late
            // failure of an older request leaves the counter alone.
            activity.page--;
        }
        // The layout is still told that the load ended, with null in place of a data callback.
        activity.refreshLayout.onFirstPageLoaded(null);
        Logger.show(msg);
    }

    @Override
    public Object parseResponse(Object tag, JSONObject data) {
        // A missing or empty list yields an empty result rather than null.
        JSONArray array = JsonReflector.extractValue(data, "list", JSONArray.class);
        ArrayList notices = new ArrayList();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject jsonObject = array.getJSONObject(i);
                    notices.add(new Notice(jsonObject));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return notices;
    }

    @Override
    public void onSuccess(Object tag, Object bean) {
        // The parsed list goes to the layout wrapped with this callback, so page 1 can clear the
        // old notices.
        activity.refreshLayout.onFirstPageLoaded(new RefreshDataCallback(this, bean));
    }
}
