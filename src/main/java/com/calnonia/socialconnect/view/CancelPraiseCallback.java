/*
 * Callback for cancelling a user praise: on success the tag view reloads the contact and rebinds
 * the info bar's tags; failure does nothing.
 */
package com.calnonia.socialconnect.view;

import com.calnonia.plugin.im.ImRequest;

import org.json.JSONObject;

class CancelPraiseCallback extends ImRequest.ImCallback{
    final CusRelationTagView tagView;

    CancelPraiseCallback(CusRelationTagView tagView) {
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
