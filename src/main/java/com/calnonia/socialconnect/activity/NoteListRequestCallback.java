/*
 * Receives the result of a note-list request for one page and hands it to the owner's refresh
 * layout: a failure passes null to onFirstPageLoaded and logs the error, and a success passes a
 * NoteListLoadCallback wrapping the JSON body.
 */
package com.calnonia.socialconnect.activity;

import com.calnonia.plugin.im.ImRequest;

import logging.Logger;

import org.json.JSONObject;

class NoteListRequestCallback
        extends ImRequest.ImCallback {

    final int page;
    final SubscribeAccountNoteListAct owner;
 
    NoteListRequestCallback(SubscribeAccountNoteListAct owner, final int page) {
        this.owner = owner;
        this.page = page;
    }

    @Override
    public void onFailure(Object tag, String error) {
        owner.refreshLayout.onFirstPageLoaded(null);
        Logger.log(error);
    }

    @Override
    public void onSuccess(Object tag, JSONObject jsonBody) {
        owner.refreshLayout.onFirstPageLoaded(new NoteListLoadCallback(this, jsonBody));
    }

}
