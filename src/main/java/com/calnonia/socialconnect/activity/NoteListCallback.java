/*
 * Turns a note-list response into Note objects and passes them to NoteSessionDetailsAct's refresh
 * layout. parseData builds the list from the "list" array, and onResult hands its size and a
 * NoteLoadMoreCallback wrapping it to onPageLoaded, which later merges it into the activity's
 * notes. The keyword and pageSize kept here are read by that merge to choose order and paging.
 */
package com.calnonia.socialconnect.activity;

import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.model.Note;
import com.calnonia.util.JsonReflector;
import logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NoteListCallback extends ImRequest.ImCallback2 {

    final NoteSessionDetailsAct activity;
    final String keyword;
    final int pageSize;

    NoteListCallback(NoteSessionDetailsAct activity, String keyword, int pageSize) {
        this.activity = activity;
        this.keyword = keyword;
        this.pageSize = pageSize;
    }

    @Override
    public void onFailure(Object tag, String err) {
        Logger.showToast(err);
        activity.refreshLayout.onFirstPageLoaded(null);
    }

    @Override
    public Object parseData(Object tag, JSONObject json) {
        // A missing or empty "list" yields an empty list, not null.
        JSONArray jsonArray = JsonReflector.extractValue(json, "list", JSONArray.class);
        ArrayList localItems = new ArrayList();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject note = jsonArray.getJSONObject(i);
                    localItems.add(new Note(note));
                } catch (JSONException e) {
                    // A malformed entry is skipped; the rest of the page still loads.
                    e.printStackTrace();
                }
            }
        }
        return localItems;
    }


    @Override
    public void onResult(Object tag, Object resultData) {
        ArrayList list = (ArrayList) resultData;
        // A null result counts as zero loaded items.
        int size = list == null ? 0 : list.size();
        activity.refreshLayout.onPageLoaded(size, new NoteLoadMoreCallback(this, resultData));

    }


}
