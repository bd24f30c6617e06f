/*
 * Handles the server's answer to a recall request made from RecallItemListener: on success it
 * rewrites the stored message as a recall notice, and on failure it only logs.
 */
package com.calnonia.plugin.im;

import android.content.ContentValues;
import android.text.TextUtils;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class RecallCallback extends ConversationApi.ProfileCallback {
    final RecallItemListener owner;

    @Override
    public void onFailure(Object tag, String msg) {
        // Appending "" turns a null message into the text "null" before logging.
        Logger.i(owner.activity.getLocalClassName(), msg + "");
    }

    RecallCallback(RecallItemListener owner) {
        this.owner = owner;
    }

    /**
     * The row becomes type 99 and filetype 0, with a fixed recall notice as its text. extJson
     * records self=1, and for a non-empty text message (filetype 0) it also keeps the original
     * text under ext_content. The update is keyed by the owner's groupId.
     */
    @Override
    public void onSuccess(Object tag, JSONObject json) {
        ContentValues values = new ContentValues();
        values.put("msg", "你撤回了一条消息");
        values.put("filetype",
                0);
        values.put("type",
                99);
        String msg = null;
        // Keep the text of a plain text message
        if (owner.im.getFileType() == 0) {
            msg = owner.im.getMsg();
        }
        JSONObject extJson = new JSONObject();
        try {
            extJson.put("self", 1);
            if (!TextUtils.isEmpty(msg)) {
                extJson.put("ext_content", msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        values.put("extJson", extJson.toString());
        ImDao.updateImById(owner.activity, owner.groupId, values);
    }
}
