/*
 * Callback for praising a user: on success the tag view reloads the contact so the info bar
 * rebinds its tags; failure does nothing.
 */
package com.calnonia.socialconnect.view;

import com.calnonia.plugin.im.ImRequest;

import org.json.JSONObject;

class PraiseCallback extends ImRequest.ImCallback{
    final CusRelationTagView tagView;

    PraiseCallback(CusRelationTagView tagView) {
        this.tagView = tagView;
    }

    @Override
    public void onFailure(Object obj, String error) {
    }

    @Override
    public void onSuccess(Object obj, JSONObject jo) {
        tagView.getMobilePersonDate();
    }
}
