/*
 * Turns a successful note-list response into the owner's note list for the refresh layout.
 * getCount clears the owner's notes when the request was for page 0, parses each element of the
 * response's "list" array into a Note, appends the parsed notes and returns the new total.
 */
package com.calnonia.socialconnect.activity;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.socialconnect.model.Note;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class NoteListLoadCallback implements CusCanRefreshLayout.DataLoadCallback {
    final NoteListRequestCallback wrapper;
    final JSONObject jsonBody;

    NoteListLoadCallback(NoteListRequestCallback wrapper, JSONObject jsonBody) {
        this.wrapper = wrapper;
        this.jsonBody = jsonBody;
    }

    @Override
    public int getCount() {
        // Page 0 starts over, so a first-page load replaces the list while later pages append to
        // it; the clear runs even when the response has no list.
        if (wrapper.page == 0)
            wrapper.owner.notes.clear();
        JSONArray array = jsonBody.optJSONArray("list");
        List<Note> notesArray = new ArrayList<Note>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject stream = array.getJSONObject(i);
                    notesArray.add(new Note(stream));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            wrapper.owner.notes.addAll(notesArray);
        }

        return wrapper.owner.notes.size();
    }
}
