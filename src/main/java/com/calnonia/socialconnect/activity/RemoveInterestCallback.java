/*
 * Handles the server reply to removing an interest tag for SettingInterestAct, the counterpart of
 * AddInterestCallback: failure is only logged, while success drops the tag from selectedHobbies,
 * redraws the labels without appending the add label again, refreshes the own contact and posts
 * the interest-list update intent.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;

import com.calnonia.plugin.im.ImRequest;

import account.AccountManager;

import org.json.JSONObject;

class RemoveInterestCallback extends ImRequest.ImCallback {
    final String interest;
    final SettingInterestAct outer;

    RemoveInterestCallback(SettingInterestAct outer, String interest) {
        this.outer = outer;
        this.interest = interest;
    }

    @Override
    public void onFailure(Object result, String errType) {
        logging.Logger.error(errType);
    }

    @Override
    public void onSuccess(Object t, JSONObject content) {
        outer.selectedHobbies.remove(interest);
        outer.showInterestLabels(outer.hobbyTags, false);
        AccountManager.getInstance().refreshSelfContact();
        Intent i = new Intent("CardSwipeInterestRmsgListFragment_INTENT_UPDATE_DATA");
        outer.eventBus.post(i);
    }
}
