/*
 * Handles the reply to one comment-page request made by the session screen. parseResponse turns
 * the response's list array into RmsgComment objects. onParsed gives the refresh layout the count
 * plus a CommentAppendCallback holding that list, which does the merge. onFailed logs and reports
 * a null first page. The cursor and pageSize it was built with are kept so the merge step can tell
 * which kind of page this was.
 */
package com.calnonia.socialconnect.activity;

import com.calnonia.socialconnect.model.RmsgComment;
import com.calnonia.util.JsonReflector;
import com.calnonia.plugin.im.ImRequest;
import logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CommentListCallback extends ImRequest.ImCallback2 {
    final RmsgCommentSessionDetailsAct owner;
    /**
     * Null on the first load and on load-more; on pull-to-refresh it is the ids of the listed
     * comments joined by BeanIdJoiner.
     */
    final String cursor;
    /**
     * Page size that was requested; CommentAppendCallback compares the returned count with it to
     * decide whether more pages exist.
     */
    final int pageSize;

    CommentListCallback(RmsgCommentSessionDetailsAct owner, String cursor, int pageSize) {
        this.owner = owner;
        this.cursor = cursor;
        this.pageSize = pageSize;
    }

    @Override
    public void onFailed(Object tag, String msg) {
        Logger.warn(msg);
        owner.refreshLayout.onFirstPageLoaded(null);
    }

    @Override
    public Object parseResponse(Object tag, org.json.JSONObject object) {
        JSONArray jsonArray =
                JsonReflector.extractValue(object, "list", JSONArray.class);
        ArrayList<RmsgComment> list = new ArrayList<RmsgComment>();
        // A missing or empty array yields an empty list rather than null, so onParsed reports 0.
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject msgJson = jsonArray.getJSONObject(i);
                    RmsgComment comment = new RmsgComment(msgJson);
                    // Same flag that readIntentExtras sets on the pinned first comment, so every
                    // row is in the same display mode.
                    comment.setIMListDetailsMode(true);
                    list.add(comment);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    @Override
    public void onParsed(Object tag, Object valueDeliver) {
        ArrayList<RmsgComment> list = (ArrayList<RmsgComment>) valueDeliver;
        // The count goes to the layout now; the list itself is merged later when the layout calls
        // getCount on the callback.
        int size = list != null ? list.size() : 0;
        owner.refreshLayout.onPageLoaded(size, new CommentAppendCallback(this, valueDeliver));
    }
}
