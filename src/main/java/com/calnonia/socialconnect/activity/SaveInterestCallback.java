/*
 * Handles the server reply to creating a new, typed interest from the input dialog. On success it
 * puts the tag into the activity's tag list, takes the selected set and tag objects from the reply
 * into the shared contact, saves that contact, posts the interest-list update intent and redraws.
 * Both outcomes dismiss the dialog.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.InterestTag;
import com.calnonia.plugin.im.ImRequest;

import account.AccountManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

class SaveInterestCallback extends ImRequest.ImCallback {
    final String interest;
    final DialogInterface dialog;
    final SettingInterestAct outer;

    SaveInterestCallback(SettingInterestAct outer, String interest, DialogInterface dialog) {
        this.outer = outer;
        this.interest = interest;
        this.dialog = dialog;
    }

    @Override
    public void onFailure(Object result, String errType) {
        logging.Logger.error(errType);
        dialog.dismiss();
    }

    @Override
    public void onSuccess(Object t, JSONObject content) {
        // Inserts ahead of the last entry, which after loadInterests is the add label appended by
        // refreshLabels; for example [a, b, add] becomes [a, b, new, add].
        outer.hobbyTags.add(outer.hobbyTags.size() - 1, interest);

        CloudContact.parseHobbyTagDes(content.optString("hobbyTagDes"), outer.contact);
        // The description just parsed from the reply is split on single spaces, and these words
        // later replace the whole selected set rather than merging with it.
        String[] hobbies = outer.contact.getHobbyTagDes().split(" ");
        JSONArray array = content.optJSONArray("list");

        try {
            ArrayList<InterestTag> hobbyTagList = new ArrayList<InterestTag>();
            // The contact's tag list is replaced only when the reply carries a non-empty list; an
            // entry that fails to parse jumps to the catch before setHobbyTagList, so the old list
            // stays.
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    hobbyTagList.add(new InterestTag(obj));
                }
                outer.contact.setHobbyTagList(hobbyTagList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        AccountManager.getInstance().saveContact(outer.contact);
        Intent i = new Intent("CardSwipeInterestRmsgListFragment_INTENT_UPDATE_DATA");
        outer.eventBus.post(i);

        outer.selectedHobbies.clear();
        outer.selectedHobbies.addAll(Arrays.asList(hobbies));
        outer.showInterestLabels(outer.hobbyTags, false);
        dialog.dismiss();
    }
}
